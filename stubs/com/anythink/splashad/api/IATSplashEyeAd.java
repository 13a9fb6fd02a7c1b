// Stand-in for the TopOn SDK (com.anythink): the splash "eye" ad left after a splash (the stand-in has none).
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
