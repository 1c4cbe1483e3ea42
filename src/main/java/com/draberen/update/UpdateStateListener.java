/*
 * Empty interface, held by UpdatePreferences as its optional listener field.
 */
package com.draberen.update;

public interface UpdateStateListener {
}
