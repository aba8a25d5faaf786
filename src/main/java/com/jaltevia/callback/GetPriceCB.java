package com.jaltevia.callback;

/**
 * Karma.getGooglePriceList takes it but answers nothing, so no method is called on it.
 */
public interface GetPriceCB {
}
