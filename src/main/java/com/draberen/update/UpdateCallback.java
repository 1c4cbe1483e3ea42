/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.draberen.update;

public interface UpdateCallback
{
}
