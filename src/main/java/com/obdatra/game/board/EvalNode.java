/*
 * A search-tree node that holds its depth, a depth limit, the tile it stands for, a parent link
 * and a list of children. Through toString it prints itself and all the nodes below it as indented
 * text.
 */
package com.obdatra.game.board;

import com.obdatra.collect.UniqueList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// 探索木のノード
public class EvalNode {

	protected int		depth = 0;
	protected int		limit = 0;
	protected TileInfo	item = null;
	
	public EvalNode parent = null;
	public UniqueList children = new UniqueList();
	
	protected boolean dirty = false;
	protected boolean marked = false;

	/**
	 * Builds the text recursively, one line per node, parent before children. Each line has depth
	 * spaces of indent, the depth in two columns, "!" when marked and then item.describe(). For
	 * example, a marked node at depth 2 starts "   2:!:".
	 */
	private String describeTree() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf);
		String indent = "";
		for (int i = 0; i < depth; ++i) {
			indent += " ";
		}
		
		out.printf("%s%2d:%s:%s", indent, depth, (isMarked()) ? "!" : " ", item.describe());
		String ret = ""+buf.toString();
		if (!hasChildren()) {
			ret += "\n";
		} else {
			ret += "\n";
			for (Object child : children) {
				ret += ((EvalNode)child).describeTree();
			}
		}
		return ret;
	}

	public boolean hasChildren() {
		return ( this.children.size() > 0 );
	}

	/**
	 * Gives the levels left before the limit. For example, limit 5 and depth 3 give 2.
	 */
	public int getRemaining() {
		return this.limit - this.depth;
	}

	public boolean isMarked() {
		return this.marked;
	}

	@Override
	public String toString() {
		return describeTree();
	}

}
