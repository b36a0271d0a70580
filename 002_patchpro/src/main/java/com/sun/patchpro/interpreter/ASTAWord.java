/*
 * A syntax tree node that holds one string, written by setName and read by getName, which returns
 * null until setName runs. jjtAccept hands the node to the visitor and returns whatever the
 * visitor's result is.
 */
package com.sun.patchpro.interpreter;

/**
 * Tree node for a plain word; the parser stores the word's text (quotes
 * removed) as its name.
 */
public class ASTAWord extends SimpleNode {

  private String name;

  public ASTAWord(int id) {
    super(id);
  }

  public ASTAWord(PatchListExpressionTree p, int id) {
    super(p, id);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /* Accept the visitor. */
  public Object jjtAccept(PatchListExpressionTreeVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
