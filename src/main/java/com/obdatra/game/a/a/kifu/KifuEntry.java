/*
 * Holds one record line: either a move Tile with an elapsed time, or a text entry such as a
 * termination word with no move. The move constructor sets text to an empty string, which save
 * tests before writing a '%' line.
 */
package com.obdatra.game.a.a.kifu;

import com.obdatra.game.board.Tile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class KifuEntry {

    protected Tile move;

    protected int time;

    protected String comment;

    protected String text;

    public KifuEntry(Tile _aTile) {
        this.time = 0;
        this.comment = "";
        this.text = "";
        this.move = _aTile;
    }

    public KifuEntry(String _text) {
        this.move = null;
        this.time = 0;
        this.comment = "";
        this.text = _text;
    }

    public Tile getMove() {
        return this.move;
    }

    public void setTime(int _time) {
        this.time = _time;
    }

    public int getTime() {
        return this.time;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        ByteArrayOutputStream _bOut = new ByteArrayOutputStream();
        PrintStream _stdout = new PrintStream(_bOut);
        // A move entry prints its move, a space and its empty text.
        _stdout.printf("%s %s", this.move, this.text);
        return _bOut.toString();
    }
}
