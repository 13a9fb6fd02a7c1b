package com.welteno.api.splash.loader;

/**
 * The splash "eye" ad left after a splash closes; no platform here gives one.
 */
public interface XZSplashEyeAd {
}
