/*
 * Stand-in for the native game engine (libgame.so), which cannot be had here. Each native
 * member of com.alvelor.impt.RelayNative prints one line "Name(arg, ...)" through the JVM's
 * System.out. The two Decrypt calls hold no key: they hand the bytes back unchanged as text.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	char *line = malloc(n + 1);
	va_start(ap, fmt);
	vsnprintf(line, n + 1, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), text);
	free(line);
}

/* the object's text as String.valueOf gives it, in modified UTF-8; free with done() */
static const char *text(JNIEnv *env, jobject obj, jstring *holder)
{
	jclass str = (*env)->FindClass(env, "java/lang/String");
	*holder = (*env)->CallStaticObjectMethod(env, str,
		(*env)->GetStaticMethodID(env, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), obj);
	return (*env)->GetStringUTFChars(env, *holder, NULL);
}

static void done(JNIEnv *env, jstring holder, const char *chars)
{
	(*env)->ReleaseStringUTFChars(env, holder, chars);
}

/* prints "name(a, b, ...)" with each object as String.valueOf gives it */
static void sayv(JNIEnv *env, const char *name, int n, jobject *args)
{
	jstring h[4];
	const char *s[4];
	for (int i = 0; i < n; i++)
		s[i] = text(env, args[i], &h[i]);
	if (n == 1)
		say(env, "%s(%s)", name, s[0]);
	else if (n == 2)
		say(env, "%s(%s, %s)", name, s[0], s[1]);
	else if (n == 3)
		say(env, "%s(%s, %s, %s)", name, s[0], s[1], s[2]);
	else
		say(env, "%s(%s, %s, %s, %s)", name, s[0], s[1], s[2], s[3]);
	for (int i = 0; i < n; i++)
		done(env, h[i], s[i]);
}

#define SAY(name, ...) sayv(env, name, sizeof((jobject[]){__VA_ARGS__}) / sizeof(jobject), (jobject[]){__VA_ARGS__})

/* the bytes as a java.lang.String decoded as UTF-8 */
static jstring utf8(JNIEnv *env, jbyteArray bytes)
{
	jclass str = (*env)->FindClass(env, "java/lang/String");
	return (*env)->NewObject(env, str, (*env)->GetMethodID(env, str, "<init>", "([BLjava/lang/String;)V"),
		bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

#define RELAY(name) JNICALL Java_com_alvelor_impt_RelayNative_##name

void RELAY(setActivityMain)(JNIEnv *env, jclass c, jobject activity) { SAY("setActivityMain", activity); }
void RELAY(doExit)(JNIEnv *env, jclass c) { say(env, "doExit()"); }
void RELAY(LogMsg)(JNIEnv *env, jclass c, jstring msg) { SAY("LogMsg", msg); }
void RELAY(OnMemoryLow)(JNIEnv *env, jclass c) { say(env, "OnMemoryLow()"); }
void RELAY(OnInputString)(JNIEnv *env, jclass c, jstring s) { SAY("OnInputString", s); }
void RELAY(OnPay)(JNIEnv *env, jclass c, jstring s) { SAY("OnPay", s); }
void RELAY(OnWeixinShareRst)(JNIEnv *env, jclass c, jstring s) { SAY("OnWeixinShareRst", s); }
void RELAY(GetCrashReportFd)(JNIEnv *env, jclass c, jobject server, jobject client) { SAY("GetCrashReportFd", server, client); }

void RELAY(SetDefaultAlphaPixelFormat)(JNIEnv *env, jclass c, jint total, jint avail)
{
	say(env, "SetDefaultAlphaPixelFormat(%d, %d)", total, avail);
}

void RELAY(OnKeyboardShow)(JNIEnv *env, jclass c, jboolean show, jint height)
{
	say(env, "OnKeyboardShow(%s, %d)", show ? "true" : "false", height);
}

void RELAY(OnProcUpdateMemroyInfo)(JNIEnv *env, jclass c, jint avail, jint used, jfloat cpu)
{
	say(env, "OnProcUpdateMemroyInfo(%d, %d, %g)", avail, used, cpu);
}

void RELAY(OnNetworkStatusChanged)(JNIEnv *env, jclass c, jint cur, jint pre)
{
	say(env, "OnNetworkStatusChanged(%d, %d)", cur, pre);
}

void RELAY(OnAvaliableStorageSize)(JNIEnv *env, jclass c, jint size) { say(env, "OnAvaliableStorageSize(%d)", size); }

void RELAY(OnLogin)(JNIEnv *env, jclass c, jint result, jstring info)
{
	jstring h;
	const char *s = text(env, info, &h);
	say(env, "OnLogin(%d, %s)", result, s);
	done(env, h, s);
}

void RELAY(InitUninstallMonitor)(JNIEnv *env, jclass c, jstring pkg, jstring url, jstring serial)
{
	SAY("InitUninstallMonitor", pkg, url, serial);
}

void RELAY(InitCrashReport)(JNIEnv *env, jclass c, jstring files, jstring doc, jobject server, jobject client)
{
	SAY("InitCrashReport", files, doc, server, client);
}

jstring RELAY(DecryptData)(JNIEnv *env, jclass c, jbyteArray data)
{
	say(env, "DecryptData(%d bytes)", data ? (*env)->GetArrayLength(env, data) : 0);
	return utf8(env, data);
}

jstring RELAY(DecryptFile)(JNIEnv *env, jclass c, jstring path)
{
	jstring h;
	const char *rel = text(env, path, &h);
	char *full = strdup(rel);
	if (rel[0] != '/') {
		jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
		jstring hb;
		const char *base = text(env, (*env)->CallStaticObjectMethod(env, helper,
			(*env)->GetStaticMethodID(env, helper, "getExternalAssetPath", "()Ljava/lang/String;")), &hb);
		free(full);
		full = malloc(strlen(base) + strlen(rel) + 2);
		sprintf(full, "%s/%s", base, rel);
		done(env, hb, base);
	}
	say(env, "DecryptFile(%s)", rel);
	done(env, h, rel);
	/* a file that cannot be read gives "", never null */
	jbyteArray bytes = NULL;
	FILE *f = fopen(full, "rb");
	free(full);
	if (f) {
		fseek(f, 0, SEEK_END);
		long n = ftell(f);
		fseek(f, 0, SEEK_SET);
		char *buf = malloc(n > 0 ? n : 1);
		n = fread(buf, 1, n, f);
		fclose(f);
		bytes = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, bytes, 0, n, (jbyte *)buf);
		free(buf);
	} else {
		bytes = (*env)->NewByteArray(env, 0);
	}
	return utf8(env, bytes);
}
