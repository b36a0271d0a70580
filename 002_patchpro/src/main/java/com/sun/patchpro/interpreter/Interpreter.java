package com.sun.patchpro.interpreter;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;

import java.io.StringReader;

/**
 * <p>
 * This is the topmost class of the patch list expression evaluation mechanism.
 * From this static interface, the environment is set up, and the generated
 * tree walker is invoked. When the result of an evaluation is needed, this
 * is the call that yields the "truth" value needed for control of the Patch
 * List.
 * </p>
 */

public class Interpreter {
    /**
     * <p>
     * interpret the given string in expression form. A Host must
     * be supplied from which to take information.
     * @returns the end state of the environment as an Evaluation tuple.
     * </p>
     */

    public static Evaluation interpret(String expression, ReadOnlyHost host) throws com.sun.patchpro.interpreter.ParseError {
        PatchProLog log = PatchProLog.getInstance();
        PatchListExpressionTree parser = new PatchListExpressionTree(new StringReader(expression));
        try {
            // The whole string is parsed before any evaluation, so a syntax error runs nothing
            // against the host.
            ASTStart n = parser.Start(); /* parse the whole expression string */
            EnvState ES = new EnvState(host);
            InterpretPatchListExpression ipe = new InterpretPatchListExpression();

            try {
                n.jjtAccept(ipe, ES);
            } catch (ExitCondition ec) {
                ES.exitCode(ec.getExitCode());
            }
            // Trim removes the trailing space that echo leaves after each word.
            return (new Evaluation(ES.getOutput().trim(), ES.getExitCode()));
        }
        /* not our fault, they entered a bad expression */
        catch (com.sun.patchpro.interpreter.InterpretError ife) {
            // An InterpretError is logged only at level 7, since bad expression content is
            // expected input.
            log.printStackTrace(parser, 7, ife);
            throw new com.sun.patchpro.interpreter.ParseError(ife.toString());
        }
        catch (Exception e) {
            /* check the logs for details (our fault) */
            log.println(parser, 2, "Internal error within exression Interpreter... ");
            // Anything else, including a ParseException thrown by Start, is logged at level 2 and
            // still reaches the caller as ParseError.
            log.printStackTrace(parser, 2, e);
            throw new com.sun.patchpro.interpreter.ParseError(e.getMessage());
        }
    }

    /**
     * This one throws a ParseException if the input is not validly
     * parseable as a patch list expression. Any other exception from
     * the parser is turned into a ParseException.
     * @exception com.sun.patchpro.interpreter.ParseException thrown if not valid
     */

    public static void validate(String expression) throws ParseException {
        try {
            // This only parses the string, so no host is needed and nothing is evaluated.
            PatchListExpressionTree parser = new PatchListExpressionTree(new StringReader(expression));
            parser.Start();
            return;
        }
        catch (ParseException e) {
            // A ParseException is rethrown unchanged so the caller keeps its token and position
            // detail.
            throw e;
        }
        catch (Exception e) {
            throw new ParseException("Parse failure: " + e.getMessage());
        }
    }
}
