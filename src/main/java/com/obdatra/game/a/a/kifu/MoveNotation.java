/*
 * Converts between two-letter piece names and one-letter piece codes, and rewrites a signed digit
 * move string into a shorter column-and-letter-row form. The methods keep no state, and the
 * constructor's init does nothing.
 */
package com.obdatra.game.a.a.kifu;

import com.obdatra.game.board.Piece;

public class MoveNotation {

    public MoveNotation() {
        this.init();
    }

    /**
     * Case-insensitive lookup, so 'ka' gives 'B'. A name outside the eight listed gives an empty
     * string.
     */
    public static String pieceNameToCode(String _name) {
        String _code = "";
        String _newName = _name.toUpperCase();
        if(_newName.equals("FU")) {
            _code = "P";
        } else if(_newName.equals("KY")) {
            _code = "L";
        } else if(_newName.equals("KE")) {
            _code = "N";
        } else if(_newName.equals("GI")) {
            _code = "S";
        } else if(_newName.equals("KI")) {
            _code = "G";
        } else if(_newName.equals("KA")) {
            _code = "B";
        } else if(_newName.equals("HI")) {
            _code = "R";
        } else if(_newName.equals("OU")) {
            _code = "K";
        }

        return _code;
    }

    /**
     * Inverse of pieceNameToCode, also case-insensitive, with an empty string for an unknown code.
     */
    public static String pieceCodeToName(String _code) {
        String _newCode = _code.toUpperCase();
        String _name = "";
        if(_newCode.equals("P")) {
            _name = "FU";
        } else if(_newCode.equals("L")) {
            _name = "KY";
        } else if(_newCode.equals("N")) {
            _name = "KE";
        } else if(_newCode.equals("S")) {
            _name = "GI";
        } else if(_newCode.equals("G")) {
            _name = "KI";
        } else if(_newCode.equals("B")) {
            _name = "KA";
        } else if(_newCode.equals("R")) {
            _name = "HI";
        } else if(_newCode.equals("K")) {
            _name = "OU";
        }

        return _name;
    }

    /**
     * Expects a sign, four digits and a two-letter name, as in '+7776FU'. Each row digit becomes a
     * letter, with 1 as 'a', giving '7g7f'. A from field of 00 or 01 is written as the upper-case
     * code plus '*' instead, so '-0055KA' gives 'B*5e'. With _longFormat, a '+' is appended when
     * the name's kind is promoted. A string shorter than seven characters makes charAt or
     * substring throw.
     */
    public String formatMove(String _move, boolean _longFormat) {
        char _sign = _move.charAt(0);
        byte _side;
        if(_sign == '+') {
            _side = 0;
        } else if(_sign == '-') {
            _side = 1;
        } else {
            _side = 2;
        }

        String _modifiedMove = _move.substring(1);
        char _fromCol = _modifiedMove.charAt(0);
        int _intFromRow = Integer.parseInt(_modifiedMove.substring(1, 2));
        char _fromRow = (char) (_intFromRow + 'a' - 1);
        char _toCol = _modifiedMove.charAt(2);
        int _intToRow = Integer.parseInt(_modifiedMove.substring(3, 4));
        char _toRow = (char) (_intToRow + 'a' - 1);
        String _modifiedPieceStr = _modifiedMove.substring(4, 6);
        String _modifiedPieceCode = pieceNameToCode(_modifiedPieceStr);
        if(_side == 0) {
            _modifiedPieceCode = _modifiedPieceCode.toUpperCase();
        } else {
            _modifiedPieceCode = _modifiedPieceCode.toLowerCase();
        }

        String _kifMove = "";
        if(!_modifiedMove.substring(0, 2).equals("00") && !_modifiedMove.substring(0, 2).equals("01")) {
            _kifMove = _kifMove + String.valueOf(_fromCol) + String.valueOf(_fromRow);
        } else {
            _kifMove = _kifMove + _modifiedPieceCode.toUpperCase() + "*";
        }

        _kifMove = _kifMove + String.valueOf(_toCol);
        _kifMove = _kifMove + String.valueOf(_toRow);
        if(Piece.isPromotedKind(Piece.kindFromCode(_modifiedPieceStr)) && _longFormat) {
            _kifMove = _kifMove + "+";
        }

        return _kifMove;
    }

    public void init() {
    }
}
