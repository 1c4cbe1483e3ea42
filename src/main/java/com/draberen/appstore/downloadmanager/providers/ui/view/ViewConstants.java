/*
 * A public final class that declares no members.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

public final class ViewConstants {
}
