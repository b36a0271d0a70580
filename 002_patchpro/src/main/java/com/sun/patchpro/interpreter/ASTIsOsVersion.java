/*
 * Parse-tree node whose jjtAccept passes itself and the data to the visitor's matching visit
 * overload and returns that result.
 */
package com.sun.patchpro.interpreter;

public class ASTIsOsVersion extends SimpleNode {
  public ASTIsOsVersion(int id) {
    super(id);
  }

  public ASTIsOsVersion(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
