/*
 * Parses a small Markdown subset into a tree of Markdown elements using parboiled's value stack.
 * The subset covers paragraphs, hard line breaks, single- and double-marker emphasis, horizontal
 * rules, and nested bullet and numbered lists. The stack holds the root at the bottom and, above
 * it, the chain of open blocks; pushBlock attaches each new block to the block beneath before
 * pushing it, so the tree grows as parsing proceeds. Inline text is attached straight to the top
 * block, and pushed line breaks are moved into it by addAsChild.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import org.parboiled.BaseParser;
import org.parboiled.Rule;
import org.parboiled.annotations.MemoMismatches;
import org.parboiled.common.StringUtils;
import org.parboiled.support.StringBuilderVar;
import org.parboiled.support.StringVar;
import org.parboiled.support.Var;

public class ParboiledMarkdownParserRules extends BaseParser<MarkdownElement> {

    // Grammer root rule

    public Rule Root() {
        // The root must be pushed first because pushBlock and addElement cast the top of the stack
        // to a block.
        return Sequence(push(new MarkdownRootElement()), ZeroOrMore(Block()));
    }

    // Block rules

    public Rule Block() {
        // Leading hard breaks are attached to the top block and blank lines are skipped. Then one
        // horizontal rule, list or paragraph is parsed, tried in that order.
        return Sequence(ZeroOrMore(FirstOf(Sequence(LineBreak(), addAsChild()), BlankLine())),
                FirstOf(HorizontalRule(), List(), Paragraph()));
    }

    // Paragprah rules

    public Rule Paragraph() {
        // Opens a paragraph under the current top block, collects its inlines and closes it with
        // popBlock. The inline rules stop before a blank line, a rule or a list item, so those
        // lines start the next block.
        return Sequence(pushBlock(new MarkdownParagprah()), Inlines(),
                FirstOf(ZeroOrMore(LineBreak(), addAsChild()),
                        OneOrMore(BlankLine()), Test(HorizontalRule()), Test(ListItem())),
                        popBlock());
    }

    // List rules

    public Rule List() {
        // After the last item, endListBlock unwinds the list and item frames so that the next
        // block attaches to the enclosing block.
        return Sequence(ListItem(), ZeroOrMore(ListItem()), endListBlock());
    }

    public Rule ListItem() {
        // indent receives the count of leading tabs and spaces, each counting one. itemHeader
        // receives the marker with its trailing spaces, for example "12. ".
        Var<Integer> indent = new Var();
        Var<String> itemHeader = new Var();

        // Items only start at column one. The body is an empty line, the end of input after
        // spaces, or inlines.
        return Sequence(isLineHead(), ZeroOrMore(Indent()), indent.set(match().length()),
                FirstOf(Bullet(), Enumerator()), itemHeader.set(match()),
                beginListItemBlock(indent, itemHeader),
                FirstOf(Sequence(EndLine(), addAsChild()), Sequence(Sp(), Test(EOI)), Inlines()));
    }

    /**
     * Returns true when the top is not a list; otherwise returns whether that list's indent equals
     * the given count.
     */
    public boolean isNewListLevel(Var<Integer> indent) {
        MarkdownElement element = peek();
        if (!(element instanceof MarkdownList)) {
            return true;
        }

        MarkdownList list = (MarkdownList)element;
        return list.getIndentSpaceCount() == indent.get();
    }

    /**
     * Reshapes the stack so that a new item sits on top, under the list that matches its indent.
     * Example with lists at indents 0 and 2 open (root, L0, item, L2, item): an item at indent 4
     * opens a nested list, and one at indent 2 replaces the top item. One at indent 0 closes L2
     * and its item and joins L0, while an indent such as 1 that matches no open list joins L2.
     */
    public boolean beginListItemBlock(Var<Integer> indent, Var<String> itemHeader) {
        // Actions checking inPredicate do nothing during Test or TestNot lookahead, such as
        // Paragraph's Test(ListItem()), so the stack stays unchanged.
        if (getContext().inPredicate()) {
            return true;
        }

        char h = itemHeader.get().charAt(0);
        // A leading digit marks an ordered item; bullets start with +, * or -.
        boolean order = ('0' <= h) && (h <= '9');

        MarkdownElement element = peek();
        int indentLevel = indent.get();
        // getListItemLevel returns -1 while only the root is on the stack, so the first item of a
        // list always takes the deeper branch.
        int currentLevel = getListItemLevel();

        if (indentLevel > currentLevel) { // 一段深い
            addListBlock(order, indent.get());
            addListItemElement(order);

        } else {
            int upLevel;

            // upLevel counts the nested levels to close before reaching the open list with exactly
            // this indent. Each loop pass drops one item and its list.
            if ((upLevel = getUpLevel(indentLevel)) > 0) {
                for (int i = 0; i < upLevel; i++) {
                    popBlock(); // ListItem
                    popBlock(); // List
                }

                popBlock(); // ListItem
                // If inListBlock reports that the list reached does not suit this item's kind,
                // that list is closed and a new one opened at the same indent.
                if (!inListBlock(order)) {
                    popBlock(); // List
                    addListBlock(order, indent.get());
                }
                addListItemElement(order);

            } else { // 同じインデント
                // isOrderList checks the list beneath the top item. On a change of kind, both the
                // item and its list are closed and a new list is opened at the same indent;
                // otherwise only the previous item is closed.
                boolean currentListType = isOrderList();

                if (currentListType != order && (element instanceof MarkdownListItem)) { // リストタイプが違う
                    popBlock();
                    popBlock();
                    addListBlock(order, indent.get());

                } else { // リストタイプも同じ
                    popBlock();
                }

                addListItemElement(order);
            }
        }

        return true;
    }

    /**
     * Walks down the stack in item/list pairs: the list for level n sits at peek(1 + 2n), and the
     * size check keeps that index and the root in range. Returns the first n whose list indent
     * equals indentLevel, or -1 on a non-list or when the stack runs out. Example: with root, L0,
     * item, L2, item, L4, item (size 7) and indent 0, n=1 finds L2 and n=2 finds L0, so it returns
     * 2.
     */
    public int getUpLevel(int indentLevel) {
        int upLevel = 1;
        while (size() >= (2 + upLevel * 2)) {

            MarkdownElement element = peek(1 + upLevel * 2);
            if (element instanceof MarkdownList) {

                int parentIndent = ((MarkdownList)element).getIndentSpaceCount();
                if (parentIndent == indentLevel) {
                    return upLevel;
                }

            } else {
                return -1;
            }

            upLevel++;
        }

        return -1;
    }

    /**
     * Opens an ordered or bullet list under the current top block and records its indent, which
     * later items compare against.
     */
    public boolean addListBlock(boolean order, int indentCount) {
        MarkdownBlock block;

        if (order) {
            pushBlock(block = new MarkdownOrderList());
        } else {
            pushBlock(block = new MarkdownList());
        }

        ((MarkdownList)block).setIndentSpaceCount(indentCount);

        return true;
    }

    public boolean inListBlock(boolean order) {
        // At the call site the top is the list just uncovered by popping its item.
        MarkdownElement element = peek();

        if (order) {
            return element instanceof MarkdownOrderList;
        }

        return element instanceof MarkdownList;
    }

    /**
     * Pushes an item of the matching kind as a child of the list on top.
     */
    public boolean addListItemElement(boolean order) {
        if (order) {
            pushBlock(new MarkdownOrderListItem());
        } else {
            pushBlock(new MarkdownListItem());
        }

        return true;
    }

    public boolean endListBlock() {
        // Only entries of the three tested list types are dropped. They stay in the tree because
        // pushBlock already attached them.
        while (size() > 1) { // ROOT以外の要素が残っている間
            MarkdownElement elem = peek();

            if (!(elem instanceof MarkdownList) && !(elem instanceof MarkdownListItem)
                    && !(elem instanceof MarkdownOrderListItem)) {
                break;
            }

            drop();
        }

        return true;
    }

    public boolean isOrderList() {
        // peek(1) is the entry under the top, which is the open list whenever an item is on top.
        return peek(1) instanceof MarkdownOrderList;
    }

    public int getListItemLevel() {
        if (size() <= 1) {
            return -1;
        }

        // Assumes the entry under the top is a list, as it is whenever an item is on top;
        // otherwise the cast fails.
        return ((MarkdownList)peek(1)).getIndentSpaceCount();
    }

    public int getCurrentIndex() {
        return getContext().getCurrentIndex();
    }

    public int size() {
        // Depth of the value stack, root included; the list helpers index against it.
        return getContext().getValueStack().size();
    }

    /**
     * Attaches the list under the current block, makes it the top and adds the span directly to
     * it.
     */
    public void pushListItemBlock(MarkdownList list, MarkdownSpan span) {
        pushBlock(list);
        list.addElement(span);
    }

    public Rule Bullet() {
        // The TestNot keeps a line such as "* * *" from being read as a bullet. At least one space
        // or tab must follow the marker.
        return Sequence(TestNot(HorizontalRule()), AnyOf("+*-"), OneOrMore(SpaceChar()));
    }

    public Rule Enumerator() {
        // Matches digits, a period and at least one space or tab, for example "3. "; the number
        // itself is not kept.
        return Sequence(OneOrMore(Digit()), '.', OneOrMore(SpaceChar()));
    }

    /**
     * Sets the indent of the list on top from the length of the text the preceding rule matched.
     */
    public boolean setIndentCount() {
        String indent = match();
        MarkdownList list = (MarkdownList)peek();

        list.setIndentSpaceCount(indent.length());

        return true;
    }

    // Inlines rules

    public Rule Inlines() {
        // One or more inlines, then an optional trailing line end; addAsChild only moves a pushed
        // hard break into the block.
        return Sequence(InlineOrIntermediateEndline(), ZeroOrMore(InlineOrIntermediateEndline()),
                Optional(EndLine(), addAsChild()));
    }

    public Rule InlineOrIntermediateEndline() {
        // A line end inside a paragraph is kept only when the next line still starts a valid
        // inline. A newline followed by a blank line, a rule or a list item ends the inlines
        // instead.
        return FirstOf(Sequence(TestNot(EndLine()), Inline(), addAsChild()),
               Sequence(EndLine(), Test(Inline()), addAsChild()));
    }

    public Rule Inline() {
        return Sequence(popChild(), // スタック上の非ブロック要素を捨てる
                NotItem(), FirstOf(Str(), EndLine(), Space(), StrongOrEmphasis()));
    }

    public Rule NotItem() {
        // This negative lookahead only applies at column one, after any indentation, and blocks
        // markers, blank lines and rules there.
        return TestNot(Sequence(isLineHead(), ZeroOrMore(Indent()), FirstOf(Bullet(), Enumerator(),
                BlankLine(), HorizontalRule())));
    }

    public boolean isLineHead() {
        // parboiled's column is 1-based, so this is true only at the start of a line.
        return getContext().getPosition().column == 1;
    }

    public Rule EndLine() { // 可能な改行すべて
        // LineBreak is tried first so that a trailing double space becomes a hard break rather
        // than a plain line end.
        return FirstOf(LineBreak(), TerminalEndline(), NormalEndline());
    }

    public Rule LineBreak() {
        // Needs at least two spaces before the newline; NormalEndline's Sp takes any extra, so "a
        // \n" also gives one break.
        return Sequence("  ", NormalEndline(), pushLineBreak());
    }

    public boolean pushLineBreak() {
        if (getContext().inPredicate()) {
            return true;
        }

        return push(new MarkdownLineBreak());
    }

    /**
     * If a non-block value such as a line break was pushed, moves it from the stack into the block
     * beneath. With a block on top nothing is pending and it does nothing.
     */
    public boolean addAsChild() {
        if (getContext().inPredicate()) {
            return true;
        }

        MarkdownElement element = peek();
        if (element instanceof MarkdownBlock) {
            // skip
        } else {
            pop();

            MarkdownBlock parent = (MarkdownBlock)peek();
            parent.addElement(element);
        }

        return true;
    }

    /**
     * Discards a non-block value left on top without attaching it.
     */
    public boolean popChild() {
        if (getContext().inPredicate()) {
            return true;
        }

        MarkdownElement element = peek();
        if (element instanceof MarkdownBlock) {
            // skip
        } else {
            pop();
        }

        return true;
    }

    public Rule NormalEndline() {
        return Sequence(Sp(), NewLine());
    }

    public Rule TerminalEndline() {
        // Same text as NormalEndline, but only right before the end of input.
        return Sequence(Sp(), NewLine(), Test(EOI));
    }

    public Rule BlankLine() {
        // Spaces and then a newline; it counts as a blank line only because callers reach it at a
        // line start.
        return Sequence(Sp(), NewLine());
    }

    public Rule Line(StringBuilderVar var) {
        // Appends one whole line, newline included, to var.
        return Sequence(Sequence(ZeroOrMore(NotNewLine(), ANY), NewLine()), var.append(match()));
    }

    // Strong/Emphasis rules

    public Rule StrongOrEmphasis() {
        // A cheap one-character guard before the heavier rules. "*a*" gives a MarkdownEmphasis
        // holding "a". "**a**" fails Strong because the second '*' closes at once and OneOrMore
        // rejects the empty body, so Emphasis yields a MarkdownEmphasisStrong holding "a".
        return Sequence(Test(AnyOf("*_")), FirstOf(Strong(), Emphasis()));
    }

    public Rule Strong() {
        StringVar var = new StringVar();

        return Sequence(FirstOf(StrongEmphasis("*", var), StrongEmphasis("_", var)),
                addElement(new MarkdownEmphasis(var.get())));
    }

    // Emphasis(Stroke) rules

    public Rule Emphasis() {
        StringVar var = new StringVar();

        return Sequence(FirstOf(StrongEmphasis("**", var), StrongEmphasis("__", var)),
                addElement(new MarkdownEmphasisStrong(var.get())));
    }

    /**
     * The body cannot hold spaces or line ends, because NormalChar rejects them, so "*a b*" is not
     * matched as emphasis. var keeps only the text between the markers.
     */
    public Rule StrongEmphasis(String chars, StringVar var) {
        return Sequence(StrongEmphaisOpen(chars), OneOrMore(TestNot(StrongEmphasisClose(chars)), NormalChar()),
                var.set(match()), StrongEmphasisClose(chars));
    }

    public Rule StrongEmphaisOpen(String chars) {
        // An opening marker must not sit on a run of four or more marker characters, and the next
        // character must be neither a space nor a line end.
        return Sequence(TestNot(CharLine(chars.charAt(0))), chars, TestNot(SpaceChar()), NotNewLine());
    }

    public Rule StrongEmphasisClose(String chars) {
        // The lookaheads inspect the first closing character itself before the markers are
        // consumed.
        return Sequence(TestNot(SpaceChar()), NotNewLine(), chars);
    }

    // Stack Element handling rules

    public boolean pushBlock(MarkdownBlock block) {
        // Precondition: the top is a block, which the root guarantees from the start. The new
        // block is attached to it and then becomes the top.
        MarkdownBlock currentBlock = (MarkdownBlock)peek();
        currentBlock.addElement(block);

        push(block);

        return true;
    }

    public boolean popBlock() {
        // Closes the top block; it stays in the tree as a child of its parent.
        pop();

        return true;
    }

    public boolean addElement(MarkdownElement element) {
        // Attaches directly to the top block without pushing. The guard keeps lookahead such as
        // Bullet's TestNot(HorizontalRule()) from adding a horizontal line.
        if (getContext().inPredicate()) {
            return true;
        }

        MarkdownElement currentElement = peek();
        ((MarkdownBlock)currentElement).addElement(element);

        return true;
    }

    // Horizontal line rules

    public Rule HorizontalRule() {
        // Optional leading spaces, then three or more of one marker with optional spaces between
        // them, then the end of the line or input. For example " - - -" or "***".
        return Sequence(Sp(), FirstOf(HorizontalRule('*'), HorizontalRule('-'), HorizontalRule('_')),
                Sp(), FirstOf(NewLine(), EOI), addElement(new MarkdownHorizontalLine()));
    }

    public Rule HorizontalRule(char c) {
        return Sequence(c, Sp(), c, Sp(), c, ZeroOrMore(Sp(), c));
    }

    // Discriminant rules

    public Rule CharLine(char c) {
        // Four or more c, or a space followed by a run of c and another space.
        return FirstOf(NOrMore(c, 4), Sequence(SpaceChar(), OneOrMore(c), Test(SpaceChar())));
    }

    public Rule Indent() {
        return FirstOf('\t', ' ');
    }

    public Rule Digit() {
        return CharRange('0', '9');
    }

    public Rule NOrMore(char c, int n) {
        // Exactly n copies as a literal, followed by any more.
        return Sequence(StringUtils.repeat(c, n), ZeroOrMore(c));
    }

    @MemoMismatches
    public Rule NormalChar() {
        return Sequence(TestNot(StrongOrEmphasis()), TestNot(SpaceChar()), NotNewLine(), ANY);
    }

    public Rule Str() {
        // A run of normal characters becomes one span holding the matched text.
        return Sequence(OneOrMore(NormalChar()), addSpanElement(match()));
    }

    public Rule Space() {
        return Sequence(OneOrMore(SpaceChar()), addSpanElement(" ")); // set as single space
    }

    public boolean addSpanElement(String str) {
        return addElement(new MarkdownSpan(str));
    }

    public Rule Sp() {
        return ZeroOrMore(SpaceChar());
    }

    public Rule SpaceChar() {
        return AnyOf(" \t");
    }

    public Rule NewLine() {
        // Accepts \n, \r\n or a lone \r.
        return FirstOf('\n', Sequence('\r', Optional('\n')));
    }

    public Rule NotNewLine() {
        return TestNot(AnyOf("\n\r"));
    }
}
