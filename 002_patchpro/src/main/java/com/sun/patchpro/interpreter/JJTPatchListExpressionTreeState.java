/*
 * Builds the syntax tree bottom-up during parsing with two stacks: finished nodes in nodes, and
 * saved scope starts in marks. openNodeScope records where a node's children will begin, the
 * parser pushes those children, then closeNodeScope pops them, attaches them to the new node and
 * pushes that node in their place. Each open must be matched by exactly one close or
 * clearNodeScope, because each of those pops one mark.
 */
package com.sun.patchpro.interpreter;

import java.util.Stack;

/* ---------------- */
/* Class Definition */
/* ---------------- */

class JJTPatchListExpressionTreeState {
   /* ----------------- */
   /* State Declaration */
   /* ----------------- */

   private Stack nodes;
   /**
    * Holds the mk value of every enclosing scope, one entry per scope that is currently open.
    */
   private Stack marks;

   private int sp;            // number of nodes on stack
   /**
    * Stack depth at which the innermost open scope began; nodes above this depth are its children.
    */
   private int mk;            // current mark
   private boolean node_created;

   /* ----------- */
   /* Constructor */
   /* ----------- */
   
   JJTPatchListExpressionTreeState() {  // begin constructor block
      /* -------------------- */
      /* Create Node Stack    */
      /* -------------------- */

      nodes = new Stack();

      /* -------------------- */
      /* Create Marks Stack   */
      /* -------------------- */

      marks = new Stack();

      /* ----------------- */
      /* Initialize Markers*/
      /* ----------------- */

      sp = 0;
      mk = 0;
   } // end constructor block
	
   boolean nodeCreated(){
        return node_created;
   }
   
   /* ------- */
   /* reset() */
   /* ------- */
           
   void reset() {
      nodes.removeAllElements();
      marks.removeAllElements();
      sp = 0;
      mk = 0;
   }
           
   /* ------------ */
   /* rootNode() */
   /* ------------ */
   
   Node rootNode(){
     
      // After a complete parse only the start node remains, so the bottom element is the root.
      return (Node)nodes.elementAt(0);     
   }

   /* -------------- */
   /* pushNode()     */
   /* -------------- */

   void pushNode(Node n) {
      nodes.push(n);
      ++sp;
   }

   /* --------------- */
   /* popNode()       */
   /* --------------- */

   Node popNode() {
      // Dropping below the mark means the popped node belonged to an enclosing scope, so that
      // scope's mark is restored.
      if (--sp < mk) {
         mk = ((Integer)marks.pop()).intValue();
      }
      return (Node)nodes.pop();
   }

   /* ---------------- */
   /* peekNode()       */
   /* ---------------- */

   Node peekNode() {
      return (Node)nodes.peek();
   }

   /* -------------- */
   /* nodeArity()    */
   /* -------------- */

   int nodeArity() {
      // Counts the children pushed in the current scope; for example sp 5 and mk 3 give 2.
      return sp - mk;
   }

   /* ----------------- */
   /* clearNodeScope()  */
   /* ----------------- */

   void clearNodeScope(Node n) {
      // Clean up as much from the stack as actually exists[under]
      while (sp > mk) {
	 popNode();
      }
      mk = ((Integer)marks.pop()).intValue();
   }	
   
   /* ---------------- */
   /* openNodeScope()  */
   /* ---------------- */

   void openNodeScope(Node n) {
      marks.push(new Integer(mk));
      mk = sp;
      n.jjtOpen();
   }

   /* ----------------- */
   /* closeNodeScope()  */
   /* ----------------- */

   void closeNodeScope(Node n, int num) {
      mk = ((Integer)marks.pop()).intValue();
      while (num-- > 0) {
         Node c = popNode();
         c.jjtSetParent(n);
         // Children come off last-first while num counts down, so they land at their source index;
         // with three children the top one goes to index 2.
         n.jjtAddChild(c, num);
      }
      n.jjtClose();
      pushNode(n);
      node_created = true;
   }

   /* ----------------- */
   /* closeNodeScope()  */
   /* ----------------- */

   void closeNodeScope(Node n, boolean condition) {

         /* ----------------- */
         /* condition == true */
         /* ----------------- */ 

      if (condition) {
         int a = nodeArity();
         mk = ((Integer)marks.pop()).intValue();
         while (a-- > 0) {
            Node c = popNode();
            c.jjtSetParent(n);
            n.jjtAddChild(c, a);
         }
         n.jjtClose();
         pushNode(n);
         node_created = true;
      } else {

         /* ------------------- */
         /* condition == false  */
         /* ------------------- */

         mk = ((Integer)marks.pop()).intValue();
         // The node is dropped, and its children stay on the stack for the enclosing scope to
         // claim.
         node_created = false;
      }
   }
}
