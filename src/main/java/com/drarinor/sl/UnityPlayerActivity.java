/*
 * Empty subclass that adds nothing to UnityPlayerNativeActivity.
 */
package com.drarinor.sl;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
