package com.draberen.appstore.ui.widget;

/**
 * Declares no members; it only tags implementing types.
 */
public abstract interface SwipeStateMarker
{
	// marker interface
}
