/*
 * Parse-tree node with no state of its own; jjtAccept passes it and the data to the visitor's
 * matching visit overload.
 */
package com.sun.patchpro.interpreter;

public class ASTGetRealizationVersion extends SimpleNode {
  public ASTGetRealizationVersion(int id) {
    super(id);
  }

  public ASTGetRealizationVersion(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
