/*
 * Parse-tree node whose jjtAccept passes itself and data to the visitor's matching visit overload,
 * returning its result.
 */
package com.sun.patchpro.interpreter;

public class ASTNot extends SimpleNode {
  public ASTNot(int id) {
    super(id);
  }

  public ASTNot(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
