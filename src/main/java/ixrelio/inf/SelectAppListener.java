/*
 * Reports the chosen intent and last component, or that the choice was cancelled.
 */
package ixrelio.inf;

import android.content.ComponentName;
import android.content.Intent;

public interface SelectAppListener
{
    void onSelect(Intent intent, ComponentName lastComponent);
    void onCancel();
}
