/*
 * Holds one custom permission name as a string constant.
 */
package com.example.healthcheck;

public final class Manifest {
    public static final class permission {
        public static final String healthcheck="getui.permission.GetuiService.com.example.healthcheck";
    }
}
