/*
 * Holds one public static, non-final int field set to a fixed literal.
 */
package app.resources;

public abstract class ResIdsOne {

    public static int resIdA = 2130903052;

}
