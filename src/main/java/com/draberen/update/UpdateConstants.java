/*
 * Empty final class that holds no constants or other members.
 */
package com.draberen.update;

public final class UpdateConstants {
}
