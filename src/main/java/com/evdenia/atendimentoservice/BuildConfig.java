package com.evdenia.atendimentoservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
