/*
 * Parse-tree node whose jjtAccept passes itself and data to the visitor's matching visit overload,
 * returning its result.
 */
package com.sun.patchpro.interpreter;

public class ASTFalse extends SimpleNode {
  public ASTFalse(int id) {
    super(id);
  }

  public ASTFalse(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
