/*
 * Parse-tree node whose jjtAccept passes itself and the data to the visitor's matching visit
 * overload and returns that result.
 */
package com.sun.patchpro.interpreter;

public class ASTHasPackage extends SimpleNode {
  public ASTHasPackage(int id) {
    super(id);
  }

  public ASTHasPackage(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
