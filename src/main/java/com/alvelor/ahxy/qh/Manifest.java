/*
 * Holds the permission name that EyPushService requires of any app sending broadcasts to its
 * receiver.
 */
package com.alvelor.ahxy.qh;

public final class Manifest { 
    public static final class permission { 
        public final static String JPUSH_MESSAGE="com.alvelor.ahxy.qh.permission.JPUSH_MESSAGE";
    } 
}
