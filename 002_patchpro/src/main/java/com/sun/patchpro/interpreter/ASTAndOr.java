/*
 * Parse-tree node with two flags that setAnd and setOr keep mutually exclusive; both are false
 * until one is called. jjtAccept hands the node to the visitor.
 */
package com.sun.patchpro.interpreter;

public class ASTAndOr extends SimpleNode {

  private boolean or;

  private boolean and;

  public boolean isAnd() {
    return and;
  }

  public boolean isOr() {
    return or;
  }

  /**
   * Each setter clears the other flag, so isAnd and isOr are never both true.
   */
  public void setAnd() {
    and = true;
    or = false;
  }

  public void setOr() {
    or = true;
    and = false;
  }

  public ASTAndOr(int id) {
    super(id);
    or = false;
    and = false;
  }

  public ASTAndOr(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
