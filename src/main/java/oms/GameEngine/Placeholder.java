/*
 * Empty class with a no-argument constructor and no state or behaviour.
 */
package oms.GameEngine;

public class Placeholder
{
    public Placeholder()
    {
    }
}
