package com.ironsource.apeapi.internal.id;

/**
 * Empty package-private class with no fields or methods.
 */
class IdHolder {
}
