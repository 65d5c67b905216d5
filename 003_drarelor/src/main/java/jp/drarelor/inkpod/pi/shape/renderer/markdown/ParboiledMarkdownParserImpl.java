/*
 * Parses Markdown text into a MarkdownRootElement. Each call builds a fresh parser from the rules
 * class, runs Root with a basic runner, and returns the value left on top of the stack.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import org.parboiled.Parboiled;
import org.parboiled.parserunners.BasicParseRunner;
import org.parboiled.support.ParsingResult;

public class ParboiledMarkdownParserImpl implements ParboiledMarkdownParser {

    @Override
    public MarkdownRootElement parse(String md) {
        ParboiledMarkdownParserRules parserRules = Parboiled.createParser(ParboiledMarkdownParserRules.class);
        BasicParseRunner<MarkdownElement> runner = new BasicParseRunner(parserRules.Root());

        ParsingResult<MarkdownElement> result = runner.run(md);

        return (MarkdownRootElement)(result.resultValue);
    }
}
