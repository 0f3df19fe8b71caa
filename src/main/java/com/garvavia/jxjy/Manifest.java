package com.garvavia.jxjy;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.garvavia.jxjy.permission.JPUSH_MESSAGE";
    }
}
