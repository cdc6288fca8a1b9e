/*
 * One action with no arguments or result, run by calling execute.
 */
package ixrelio.inf;

public interface Executable
{
    void execute();
}
