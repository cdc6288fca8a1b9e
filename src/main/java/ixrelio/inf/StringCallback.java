/*
 * Receives a single string result.
 */
package ixrelio.inf;

public interface StringCallback
{
    void onCall(String str);
}
