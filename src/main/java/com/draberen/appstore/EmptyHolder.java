/*
 * A final class that declares no fields, methods or constructors.
 */
package com.draberen.appstore;

public final class EmptyHolder {
}
