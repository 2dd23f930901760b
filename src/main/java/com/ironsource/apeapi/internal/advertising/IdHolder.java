package com.ironsource.apeapi.internal.advertising;

/**
 * Empty package-private class with no fields or methods.
 */
class IdHolder {
}
