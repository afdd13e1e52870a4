/*
 * Reads and writes a line-based game record and keeps it as a header map plus a list of KifuEntry
 * objects with a 1-based cursor, currentHand. load resets the board, moves, cursor and setup
 * flags, skips lines starting with an apostrophe, and passes every other line to parseLine.
 * parseLine's IntBox counter steps once through five sections in a fixed order: version, headers
 * and player names, position setup, first player, and moves with times and termination words.
 * Setup lines place pieces on the Board and on the two Zones stands through pieceSetter, after
 * resetBoard and updateAllSquares have moved every piece from createPieces into it. The navigation
 * and editing methods share currentHand, and adding an entry while it is behind the end first cuts
 * off the later entries. save writes the headers in headerKeys order, a bare PI line, the first
 * player and each entry.
 */
package com.obdatra.game.a.a.kifu;

import com.obdatra.collect.UniqueList;
import com.obdatra.game.board.Board;
import com.obdatra.game.board.Hand;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.PlayerState;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Tile;
import com.obdatra.game.board.Zones;
import com.obdatra.game.building.Barracks;
import com.obdatra.game.building.Cottage;
import com.obdatra.game.building.Fort;
import com.obdatra.game.building.Mill;
import com.obdatra.game.building.Quarry;
import com.obdatra.game.building.Tower;
import com.obdatra.game.building.Wall;
import com.obdatra.game.building.Well;
import com.obdatra.game.shogi.util.IntBox;
import com.obdatra.game.shogi.util.ShogiLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KifuDocument {

    /**
     * 1-based number of the entry treated as the current move. 0 means before the first move, and
     * setCurrentMove allows at most moves.size(). addEntry and addMove increment it after
     * appending.
     */
    protected int currentHand;

    /**
     * Header values keyed by name. VERSION, NAME_B and NAME_W have their own line formats in load
     * and save; every other key comes from a $KEY:value line.
     */
    protected HashMap headers;

    /**
     * KifuEntry objects in play order. The entry for 1-based hand n sits at index n-1; see
     * toIndex.
     */
    protected UniqueList moves;

    /**
     * Side that moves first: 0 or 1 from a '+' or '-' line, or 2 while no such line has been read.
     * load puts it back to 2.
     */
    private int firstPlayer;

    // bit 1: "PI" line seen, bit 2: "P1".."P9" row seen, bit 4: "P+"/"P-" line seen
    private int setupFlags;

    protected Board board;

    /**
     * Two piece stands indexed by side 0 and 1. reset creates them, so reset must run before
     * resetBoard or setHandPieces use them; the constructor ensures this by calling reset.
     */
    protected Zones[] hands;

    /**
     * Holder between the piece lists and the board. updateAllSquares and placeSquarePieces move
     * pieces into it with moveToHand, and setup code places pieces through its dropPieceTo,
     * dropOntoStand and returnAllToStand calls.
     */
    protected Hand pieceSetter;

    /**
     * Per-list pieces filled by createPieces, one per side per copy. getAllPieces and
     * updateAllSquares walk the lists in this declared order.
     */
    protected UniqueList kings;

    protected UniqueList rooks;

    protected UniqueList bishops;

    protected UniqueList golds;

    protected UniqueList silvers;

    protected UniqueList knights;

    protected UniqueList lances;

    protected UniqueList pawns;

    /**
     * Header keys that save writes, in this order. A header stored under any other key stays in
     * memory but is never written.
     */
    protected ArrayList headerKeys;

    /**
     * Words accepted after '%' on a move line. A termination word missing from this list is
     * consumed without creating an entry.
     */
    protected ArrayList terminationKeys;

    public KifuDocument() {
        this.headers = new HashMap();
        this.moves = new UniqueList();
        this.firstPlayer = 2;
        this.setupFlags = 0;
        this.board = new Board(null);
        this.hands = new Zones[2];
        this.pieceSetter = new Hand(null);
        this.kings = new UniqueList();
        this.rooks = new UniqueList();
        this.bishops = new UniqueList();
        this.golds = new UniqueList();
        this.silvers = new UniqueList();
        this.knights = new UniqueList();
        this.lances = new UniqueList();
        this.pawns = new UniqueList();
        this.headerKeys = new ArrayList();
        this.terminationKeys = new ArrayList();
        this.headers.put("VERSION", "2.2");
        this.reset();
    }

    /**
     * Runs the line through the section parser selected by _progress: 1 version, 2 headers, 3
     * setup, 4 first player, 5 moves. A parser that accepts the line returns true and the loop
     * breaks. A parser that rejects it has already advanced _progress, so the same line is retried
     * by the next section. For example, a first line '$EVENT:x' fails the version parser (1 to 2)
     * and is stored by the header parser in the same call. The counter never goes back, and once
     * it passes 5 every later line is dropped.
     */
    private void parseLine(IntBox _progress, String _currentLine) {
        while(_progress.value <= 5) {
            if(_progress.value == 1) {
                if(!this.parseVersionLine(_progress, _currentLine)) {
                    continue;
                }

                break;
            }

            if(_progress.value == 2) {
                if(!this.parseHeaderLine(_progress, _currentLine)) {
                    continue;
                }

                break;
            }

            if(_progress.value == 3) {
                if(!this.parseMoveSection(_progress, _currentLine)) {
                    continue;
                }

                break;
            }

            if(_progress.value == 4) {
                if(!this.parseFirstPlayerLine(_progress, _currentLine)) {
                    continue;
                }

                break;
            }

            if(_progress.value != 5) {
                if(_progress.value == 6) {
                    ;
                }

                continue;
            }

            if(!this.parseMoveLine(_progress, _currentLine)) {
                continue;
            }

            break;
        }

    }

    /**
     * Reads three-character groups, each a side sign followed by a two-character piece code, and
     * drops them onto columns 1, 2, 3 and so on of _row. For example, the group at offset 3 goes
     * to squareAt(2, _row). A group whose square is null still uses up a column. A trailing group
     * shorter than three characters makes substring throw, and load's handler then stops reading.
     */
    private void setBoardRow(int _row, String _piecesStr) {
        int _square = 1;

        for(int _pieceStrPos = 0; _pieceStrPos < _piecesStr.length(); ++_square) {
            String val = _piecesStr.substring(_pieceStrPos, _pieceStrPos + 1);
            int _side = ShogiGame.parseSide(val);
            String pieceCode = _piecesStr.substring(_pieceStrPos + 1, _pieceStrPos + 3);
            int kind = Piece.kindFromCode(pieceCode);
            PlayerState toSquare = this.board.squareAt(_square, _row);
            if(toSquare != null) {
                this.pieceSetter.dropPieceTo(toSquare, kind, _side);
            }

            _pieceStrPos += 3;
        }

    }

    /**
     * Reads the text after 'PI' as four-character groups: a two-digit square followed by a piece
     * code. For example, a group starting '82' lifts the piece on square 82 into pieceSetter, but
     * only if its kind equals kindFromCode of the code. An empty square or a kind mismatch leaves
     * the board unchanged. A non-digit square makes parseInt throw, which ends the load.
     */
    private void placeSquarePieces(String _line) {
        for(int _lineOffset = 0; _lineOffset < _line.length(); _lineOffset += 4) {
            String val1 = _line.substring(_lineOffset, _lineOffset + 2);
            String val2 = _line.substring(_lineOffset + 2, _lineOffset + 4);
            Piece _aPiece = this.board.pieceAt(Integer.parseInt(val1));
            if(_aPiece != null && _aPiece.getKind() == Piece.kindFromCode(val2)) {
                _aPiece.moveToHand(this.pieceSetter);
            }
        }

    }

    /**
     * Accepts 'V' followed by digits, a dot and digits, and overwrites the VERSION header with
     * that number; text after the number is ignored. Any other line advances _progress to the
     * header section.
     */
    private boolean parseVersionLine(IntBox _progress, String _currentLine) {
        boolean _parseResult = true;
        Pattern pattern = Pattern.compile("^V(\\d+\\.\\d+)");
        Matcher matcher = pattern.matcher(_currentLine);
        if(matcher.find()) {
            if(matcher.groupCount() == 1) {
                String _version = matcher.group(1);
                this.headers.put("VERSION", _version);
            }

            _parseResult = true;
        } else {
            ++_progress.value;
            _parseResult = false;
        }

        return _parseResult;
    }

    /**
     * Reads four-character groups of a two-digit square and a piece code for one side. When
     * squareAt resolves the square, the piece is dropped there. When it does not and the square is
     * 00, a code whose kind is not 0 goes onto that side's stand, and code AL calls
     * returnAllToStand instead. Any other unresolved square is ignored, and the whole line is
     * skipped when isSide rejects _side.
     */
    private void setHandPieces(int _side, String _piecesStr) {
        if(ShogiGame.isSide(_side)) {
            for(int _pieceStrPos = 0; _pieceStrPos < _piecesStr.length(); _pieceStrPos += 4) {
                String val1 = _piecesStr.substring(_pieceStrPos, _pieceStrPos + 2);
                int square = Integer.parseInt(val1);
                String val2 = _piecesStr.substring(_pieceStrPos + 2, _pieceStrPos + 4);
                int kind = Piece.kindFromCode(val2);
                PlayerState toSquare = this.board.squareAt(square);
                if(toSquare != null) {
                    this.pieceSetter.dropPieceTo(toSquare, kind, _side);
                } else if(square == 0) {
                    if(kind != 0) {
                        this.pieceSetter.dropOntoStand(this.hands[_side], kind, _side);
                    } else if(val2.equals("AL")) {
                        this.pieceSetter.returnAllToStand(this.hands[_side]);
                    }
                }
            }

        }
    }

    /**
     * Stores '$KEY:value' lines. KEY is word characters, so the value is everything after the
     * first colon and may be empty; a repeated key overwrites the earlier value. 'N+name' and
     * 'N-name' become NAME_B and NAME_W through setPlayerName. Any other line moves on to the
     * setup section.
     */
    private boolean parseHeaderLine(IntBox _progress, String _currentLine) {
        boolean _parseResult = true;
        Pattern pattern = Pattern.compile("^\\$(\\w+):(.*)");
        Matcher matcher = pattern.matcher(_currentLine);
        if(matcher.find()) {
            if(matcher.groupCount() == 2) {
                String _header = matcher.group(1);
                String _value = matcher.group(2);
                this.headers.put(_header, _value);
            }

            _parseResult = true;
        } else {
            pattern = Pattern.compile("^N(\\+|-)(.*)");
            matcher = pattern.matcher(_currentLine);
            if(matcher.find()) {
                if(matcher.groupCount() == 2) {
                    String _sign = matcher.group(1);
                    String _playerName = matcher.group(2);
                    if(_sign.equals("+")) {
                        this.setPlayerName(0, _playerName);
                    } else if(_sign.equals("-")) {
                        this.setPlayerName(1, _playerName);
                    }
                }
            } else {
                ++_progress.value;
                _parseResult = false;
            }
        }

        return _parseResult;
    }

    /**
     * 'PI' rebuilds the standard arrangement and then removes the listed pieces. 'P1' to 'P9' each
     * fill one row, and 'P+' or 'P-' place pieces for one side. A line that matches none of these,
     * or does not start with P, advances to the first-player section. The PI form and the row form
     * exclude each other: meeting one after the other throws a bare Exception. rethrowUnchecked
     * lets that Exception escape undeclared, so load's outer handler logs it and stops reading.
     */
    private boolean parseMoveSection(IntBox _progress, String _currentLine) {
        boolean _parseResult;
        try {
            _parseResult = true;
            Pattern piPattern = Pattern.compile("^P(.*)");
            Pattern piInfoPattern = Pattern.compile("^PI(.*)");
            Pattern squarePattern = Pattern.compile("^P([1-9])(.*)");
            Pattern actionPattern = Pattern.compile("^P(\\+|-)(.*)");
            Matcher piMatcher = piPattern.matcher(_currentLine);
            if(piMatcher.find()) {
                Matcher piInfoMatcher = piInfoPattern.matcher(_currentLine);
                Matcher squareMatcher = squarePattern.matcher(_currentLine);
                Matcher actionMatcher = actionPattern.matcher(_currentLine);
                if(piInfoMatcher.find()) {
                    if((this.setupFlags & 2) == 2) {
                        throw new Exception();
                    }

                    // resetBoard returns every piece to pieceSetter before the standard drops. A
                    // second PI line therefore starts over instead of adding to the first.
                    this.resetBoard();
                    this.setupStandardPieces();
                    if(piInfoMatcher.groupCount() == 1) {
                        String _lineSquarePiecesStr = piInfoMatcher.group(1);
                        this.placeSquarePieces(_lineSquarePiecesStr);
                    }

                    this.setupFlags |= 1;
                } else if(squareMatcher.find()) {
                    if((this.setupFlags & 1) == 1) {
                        throw new Exception();
                    }

                    if(squareMatcher.groupCount() == 2) {
                        String _lineSquareStr = squareMatcher.group(1);
                        String _lineSquarePiecesStr = squareMatcher.group(2);
                        this.setBoardRow(Integer.parseInt(_lineSquareStr), _lineSquarePiecesStr);
                    }

                    this.setupFlags |= 2;
                } else if(actionMatcher.find()) {
                    if(actionMatcher.groupCount() == 2) {
                        int _side = ShogiGame.parseSide(actionMatcher.group(1));
                        String _pieceStr = actionMatcher.group(2);
                        this.setHandPieces(_side, _pieceStr);
                    }

                    this.setupFlags |= 4;
                } else {
                    ++_progress.value;
                    _parseResult = false;
                }
            } else {
                ++_progress.value;
                _parseResult = false;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }

        return _parseResult;
    }

    /**
     * Accepts a line that is exactly '+' or '-' and stores the parsed side. A repeated sign line
     * overwrites it, and anything else advances to the move section.
     */
    private boolean parseFirstPlayerLine(IntBox _progress, String _currentLine) {
        boolean _parseResult = true;
        Pattern pattern = Pattern.compile("^(\\+|-)$");
        Matcher matcher = pattern.matcher(_currentLine);
        if(matcher.find()) {
            if(matcher.groupCount() == 1) {
                String _lineStr = matcher.group(1);
                this.firstPlayer = ShogiGame.parseSide(_lineStr);
            }

            _parseResult = true;
        } else {
            ++_progress.value;
            _parseResult = false;
        }

        return _parseResult;
    }

    /**
     * Converts a 1-based hand number to a list index: hand 1 is index 0, and hand 0 gives -1.
     */
    public static int toIndex(int _hand) {
        return _hand - 1;
    }

    /**
     * A move line is a sign, a two-digit from square, a two-digit to square and a two-character
     * code. For example, '+7776FU' gives parseSide("+"), 77, 76 and kindFromCode("FU"), and
     * addMove appends it; characters after these seven are ignored. A 'T' line sets a time and a
     * '%' line may add a text entry. Anything else moves _progress to 6, after which parseLine
     * reads nothing more.
     */
    private boolean parseMoveLine(IntBox _progress, String _currentLine) {
        boolean _parseResult = true;
        Pattern xyPattern = Pattern.compile("^(\\+|-)(\\d{2})(\\d{2})(\\w{2})");
        Pattern timePattern = Pattern.compile("^T(\\d+)");
        Matcher xyMatcher = xyPattern.matcher(_currentLine);
        Matcher timeMatcher = timePattern.matcher(_currentLine);
        if(xyMatcher.find()) {
            if(xyMatcher.groupCount() == 4) {
                int _side = ShogiGame.parseSide(xyMatcher.group(1));
                int _from = Integer.parseInt(xyMatcher.group(2));
                int _to = Integer.parseInt(xyMatcher.group(3));
                int _kind = Piece.kindFromCode(xyMatcher.group(4));
                this.addMove(new Tile(_side, _from, _to, _kind));
            }

            _parseResult = true;
        } else if(timeMatcher.find()) {
            if(timeMatcher.groupCount() == 1) {
                String _elapsedTimeStr = timeMatcher.group(1);
                int _elapsedTime = Integer.parseInt(_elapsedTimeStr);
                // The time goes to the last entry in the list, not to the entry at currentHand,
                // and it is dropped when getLastEntry yields null.
                KifuEntry lastEntry = this.getLastEntry();
                if(lastEntry != null) {
                    lastEntry.setTime(_elapsedTime);
                }
            }

            _parseResult = true;
        } else {
            Pattern terminationPattern = Pattern.compile("^%(.+)");
            Matcher terminationMatcher = terminationPattern.matcher(_currentLine);
            if(terminationMatcher.find()) {
                if(terminationMatcher.groupCount() == 1) {
                    String _termination = terminationMatcher.group(1);
                    if(this.terminationKeys.contains(_termination)) {
                        KifuEntry _entry = new KifuEntry(_termination);
                        this.addEntry(_entry);
                    }
                }

                _parseResult = true;
            } else {
                ++_progress.value;
                _parseResult = false;
            }
        }

        return _parseResult;
    }

    /**
     * Clears board marks and both stands, empties pieceSetter, and then gathers every piece into
     * it through updateAllSquares. It relies on reset having created hands[0] and hands[1].
     */
    private void resetBoard() {
        this.board.resetMarks();
        this.hands[0].clearPieces();
        this.hands[1].clearPieces();
        this.pieceSetter.clear();
        this.updateAllSquares();
    }

    /**
     * Drops forty pieces, alternating side 0 and side 1. Each side-1 square is 110 minus the
     * matching side-0 square: 59 pairs with 51 and 28 with 82. Per side, kinds 8 down to 1 appear
     * 1, 1, 1, 2, 2, 2, 2 and 9 times, the same counts createPieces uses for its eight lists.
     */
    private void setupStandardPieces() {
        this.pieceSetter.dropPieceTo(this.board.squareAt(59), 8, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(51), 8, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(28), 7, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(82), 7, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(88), 6, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(22), 6, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(69), 5, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(41), 5, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(49), 5, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(61), 5, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(79), 4, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(31), 4, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(39), 4, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(71), 4, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(89), 3, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(21), 3, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(29), 3, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(81), 3, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(99), 2, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(11), 2, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(19), 2, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(91), 2, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(57), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(53), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(67), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(43), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(47), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(63), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(77), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(33), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(37), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(73), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(87), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(23), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(27), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(83), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(97), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(13), 1, 1);
        this.pieceSetter.dropPieceTo(this.board.squareAt(17), 1, 0);
        this.pieceSetter.dropPieceTo(this.board.squareAt(93), 1, 1);
    }

    /**
     * When the cursor is behind the end, the entries after currentHand are discarded first. For
     * example, adding at hand 3 of 5 keeps hands 1 to 3, appends the new entry as hand 4, and
     * leaves currentHand on it. Always returns 0.
     */
    public int addEntry(KifuEntry _entry) {
        if(this.getCurrentHand() < this.moves.size()) {
            this.removeEntriesAfter(this.getCurrentHand());
        }

        this.moves.add(_entry);
        this.incrementCurrentHand();
        return 0;
    }

    /**
     * Same truncate, append and advance sequence as addEntry, wrapping the move in a new
     * KifuEntry.
     */
    public int addMove(Tile _aTile) {
        if(this.getCurrentHand() < this.moves.size()) {
            this.removeEntriesAfter(this.getCurrentHand());
        }

        this.moves.add(new KifuEntry(_aTile));
        this.incrementCurrentHand();
        return 0;
    }

    /**
     * _hand is 1-based. A hand whose index makes moves.get throw IndexOutOfBoundsException is
     * logged and answered with null.
     */
    public KifuEntry getEntry(int _hand) {
        KifuEntry entry;
        try {
            entry = (KifuEntry) this.moves.get(toIndex(_hand));
        } catch (IndexOutOfBoundsException _oobException) {
            ShogiLogger.instance.error("getKifuEntryByHand(hand=%d): IndexOutOfBoundsException!\n", _hand);
            entry = null;
        }

        return entry;
    }

    public String getHeader(String _key) {
        return this.headers.containsKey(_key) ? (String) this.headers.get(_key) : null;
    }

    /**
     * Rebuilds the stands, piece lists and key lists, and empties the move list with the cursor at
     * 0; headers and firstPlayer stay as they are. Each list is cleared before it is refilled, so
     * repeated calls keep the piece counts and key lists fixed instead of growing them.
     */
    public void reset() {
        this.hands[0] = new Zones(null, 0);
        this.hands[1] = new Zones(null, 1);
        this.moves.clear();
        this.currentHand = 0;
        this.kings.clear();
        this.rooks.clear();
        this.bishops.clear();
        this.golds.clear();
        this.silvers.clear();
        this.knights.clear();
        this.lances.clear();
        this.pawns.clear();
        this.headerKeys.clear();
        this.terminationKeys.clear();
        this.createPieces();
        this.initHeaderKeys();
        this.initTerminationKeys();
    }

    /**
     * Side 0 is stored as NAME_B and side 1 as NAME_W; any other value is ignored.
     */
    public void setPlayerName(int _side, String _name) {
        if(_side == 0) {
            this.headers.put("NAME_B", _name);
        } else if(_side == 1) {
            this.headers.put("NAME_W", _name);
        }

    }

    /**
     * Resets the board, moves, cursor, first player and setup flags but not headers, so header
     * values from an earlier load remain unless a line overwrites them. A fresh IntBox set to 1
     * makes each load start at the version section. Text is decoded with the platform default
     * charset, and each line is logged before the apostrophe test. An IOException ends reading
     * without a log entry; any other Exception, including one thrown while parsing, is logged and
     * also ends reading.
     */
    public void load(InputStream _source) {
        try {
            try {
                this.resetBoard();
                this.moves.clear();
                this.currentHand = 0;
                this.firstPlayer = 2;
                this.setupFlags = 0;
                IntBox _progress = new IntBox(1);
                InputStreamReader _reader = new InputStreamReader(_source);
                BufferedReader _bufferedReader = new BufferedReader(_reader);
                Pattern pattern = Pattern.compile("^\'");

                while(true) {
                    String _currentLine = _bufferedReader.readLine();
                    if(_currentLine == null) {
                        break;
                    }

                    Matcher matcher = pattern.matcher(_currentLine);
                    ShogiLogger.instance.info("%s\n", _currentLine);
                    if(!matcher.find()) {
                        this.parseLine(_progress, _currentLine);
                    }
                }

                _bufferedReader.close();
                _reader.close();
            } catch (IOException _ioException) {
                ;
            }
        } catch (Exception _exception) {
            ShogiLogger.instance.error("Failed to read ...%s\n", _exception.toString());
        }

    }

    /**
     * Builds the whole text in memory and then writes it in one call. Closing the writer also
     * closes _destination, and the platform default charset is used. The position is written as a
     * bare 'PI' line, so a reload sets up the standard arrangement. The sign line is left out
     * while firstPlayer is 2. Each entry gives its move key, then 'T' and the time when it is
     * above 0, then '%' and its text when that is not empty. Write errors are printed, not thrown.
     */
    public void save(OutputStream _destination) {
        OutputStreamWriter _outputStreamWriter = new OutputStreamWriter(_destination);
        BufferedWriter _bufferedWriter = new BufferedWriter(_outputStreamWriter);
        ByteArrayOutputStream _bOut = new ByteArrayOutputStream();
        PrintStream _stdout = new PrintStream(_bOut);
        Iterator _iterator = this.headerKeys.iterator();

        while(_iterator.hasNext()) {
            String _key = (String) _iterator.next();
            if(this.headers.containsKey(_key)) {
                if(_key.equals("VERSION")) {
                    _stdout.printf("%s%s\n", "V", this.headers.get(_key));
                } else if(_key.equals("NAME_B")) {
                    _stdout.printf("%s%s\n", "N+", this.headers.get(_key));
                } else if(_key.equals("NAME_W")) {
                    _stdout.printf("%s%s\n", "N-", this.headers.get(_key));
                } else {
                    _stdout.printf("%s%s%s%s\n", "$", _key, ":", this.headers.get(_key));
                }
            }
        }

        _stdout.printf("%s\n", "PI");
        String _moveStr = "";
        if(this.firstPlayer == 0) {
            _moveStr = "+";
        } else if(this.firstPlayer == 1) {
            _moveStr = "-";
        }

        if(!_moveStr.equals("")) {
            _stdout.printf("%s\n", _moveStr);
        }

        _iterator = this.moves.iterator();

        while(_iterator.hasNext()) {
            KifuEntry _entry = (KifuEntry) _iterator.next();
            if(_entry.getMove() != null) {
                _stdout.printf("%s\n", _entry.getMove().toKey());
            }

            if(_entry.getTime() > 0) {
                _stdout.printf("%s%d\n", "T", _entry.getTime());
            }

            if(!_entry.getText().equals("")) {
                _stdout.printf("%s%s\n", "%", _entry.getText());
            }
        }

        try {
            _bufferedWriter.write(_bOut.toString());
            _bufferedWriter.close();
        } catch (IOException _ioException) {
            _ioException.printStackTrace();
        }

    }

    /**
     * Any key is stored, but save writes it only when it appears in headerKeys.
     */
    public void setHeader(String _key, String _value) {
        this.headers.put(_key, _value);
    }

    /**
     * Same 1-based lookup as getEntry but returns only the move, so a text-only entry gives null.
     */
    public Tile getMove(int _hand) {
        Tile move;
        try {
            move = ((KifuEntry) this.moves.get(toIndex(_hand))).getMove();
        } catch (IndexOutOfBoundsException _oobException) {
            ShogiLogger.instance.error("getMoveByHand(hand=%d): IndexOutOfBoundsException!\n", _hand);
            move = null;
        }

        return move;
    }

    /**
     * Empties pieceSetter and then calls moveToHand(pieceSetter) on every piece, one list after
     * another in declared order.
     */
    public void updateAllSquares() {
        this.pieceSetter.clear();
        Iterator _iterator = this.kings.iterator();

        Piece _aPiece;
        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.rooks.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.bishops.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.golds.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.silvers.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.knights.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.lances.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

        _iterator = this.pawns.iterator();

        while(_iterator.hasNext()) {
            _aPiece = (Piece) _iterator.next();
            _aPiece.moveToHand(this.pieceSetter);
        }

    }

    /**
     * Accepts 0 through getMoveCount() inclusive, so 0 to 5 for five entries. Any other value is
     * logged, leaves currentHand unchanged and returns 1.
     */
    public int setCurrentMove(int _hand) {
        int setCurrentMoveResult = 0;
        if(_hand >= 0 && _hand <= this.getMoveCount()) {
            this.currentHand = _hand;
        } else {
            ShogiLogger.instance.error("setCurrentMove() out of range.\n");
            setCurrentMoveResult = 1;
        }

        return setCurrentMoveResult;
    }

    /**
     * Concatenates the eight piece lists into a new UniqueList, in declared order.
     */
    public UniqueList getAllPieces() {
        UniqueList result = new UniqueList();
        result.addAll(this.kings);
        result.addAll(this.rooks);
        result.addAll(this.bishops);
        result.addAll(this.golds);
        result.addAll(this.silvers);
        result.addAll(this.knights);
        result.addAll(this.lances);
        result.addAll(this.pawns);
        return result;
    }

    /**
     * Keeps entries 1 to _hand and removes the rest, counting positions from 1 and removing
     * through the iterator. It then moves the cursor to _hand. For example, with 5 entries and
     * _hand 3, entries 4 and 5 go and currentHand becomes 3. A null entry stops the walk early.
     * Returns 0, or 1 if the iterator's remove threw IndexOutOfBoundsException. When there is
     * nothing beyond _hand, neither the list nor the cursor changes.
     */
    public int removeEntriesAfter(int _hand) {
        int _removeResult = 1;
        if(this.moves.size() > _hand) {
            Iterator _iterator = this.moves.iterator();
            int _j = 1;

            while(true) {
                if(!_iterator.hasNext()) {
                    _removeResult = 0;
                    break;
                }

                KifuEntry _entry = (KifuEntry) _iterator.next();
                if(_entry == null) {
                    _removeResult = 0;
                    break;
                }

                if(_j > _hand) {
                    try {
                        _iterator.remove();
                    } catch (IndexOutOfBoundsException _oobException) {
                        ShogiLogger.instance.error("removeLaterThan(): IndexOutOfBoundsException!\n");
                        break;
                    }
                }

                ++_j;
            }

            this.setCurrentMove(_hand);
            return _removeResult;
        }

        return 0;
    }

    /**
     * Each round adds a piece for side 0 and then one for side 1. The first three lists get one
     * round each, the next four get two, and the last gets nine: 20 pieces per side, 40 in all.
     */
    public void createPieces() {
        int[] side = new int[]{0, 1};
        int _count = 1;

        int _i;
        int _side;
        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.kings.add(new Tower(null, side[_side]));
            }
        }

        _count = 1;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.rooks.add(new Quarry(null, side[_side]));
            }
        }

        _count = 1;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.bishops.add(new Mill(null, side[_side]));
            }
        }

        _count = 2;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.golds.add(new Fort(null, side[_side]));
            }
        }

        _count = 2;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.silvers.add(new Barracks(null, side[_side]));
            }
        }

        _count = 2;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.knights.add(new Wall(null, side[_side]));
            }
        }

        _count = 2;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.lances.add(new Well(null, side[_side]));
            }
        }

        _count = 9;

        for(_i = 0; _i < _count; ++_i) {
            for(_side = 0; _side < side.length; ++_side) {
                this.pawns.add(new Cottage(null, side[_side]));
            }
        }

    }

    /**
     * Side of the move at 1-based _hand, or 2 when getMove returns null.
     */
    public int getMoveSide(int _hand) {
        Tile tile = this.getMove(_hand);
        return tile != null ? tile.side : 2;
    }

    public UniqueList getMoves() {
        return this.moves;
    }

    public int getCurrentHand() {
        return this.currentHand;
    }

    public void incrementCurrentHand() {
        ++this.currentHand;
    }

    /**
     * Stops at 0: it logs and returns 1 instead of going negative. Otherwise it steps back and
     * returns 0.
     */
    public int decrementCurrentHand() {
        byte _decrementResult;
        if(this.currentHand <= 0) {
            _decrementResult = 1;
            ShogiLogger.instance.error("decrementCurrentHand() cannot decrement further!\n");
        } else {
            --this.currentHand;
            _decrementResult = 0;
        }

        return _decrementResult;
    }

    /**
     * The list size is the 1-based number of the last entry; with an empty list this asks for hand
     * 0.
     */
    public KifuEntry getLastEntry() {
        return this.getEntry(this.moves.size());
    }

    public Tile getCurrentMove() {
        return this.getMove(this.currentHand);
    }

    public int getMoveCount() {
        return this.moves.size();
    }

    public Tile getLastMove() {
        return this.getMove(this.moves.size());
    }

    /**
     * Normally the opponent of the current move's side. At hand 0, where getCurrentMove gives
     * null, it is 1 when firstPlayer is 1 and 0 otherwise, so an unset 2 gives 0. A cursor on a
     * text-only entry past hand 0 yields 2.
     */
    public int getCurrentSide() {
        Tile _aMove = this.getCurrentMove();
        int _side = _aMove != null ? ShogiGame.opponentOf(_aMove.side) : 2;
        if(_aMove == null && this.currentHand == 0) {
            _side = this.firstPlayer == 1 ? 1 : 0;
        }

        return _side;
    }

    public int getCurrentMoveSide() {
        return this.getMoveSide(this.getCurrentHand());
    }

    /**
     * This order is the order save writes headers, so VERSION comes first.
     */
    protected void initHeaderKeys() {
        this.headerKeys.add("VERSION");
        this.headerKeys.add("NAME_B");
        this.headerKeys.add("NAME_W");
        this.headerKeys.add("EVENT");
        this.headerKeys.add("SITE");
        this.headerKeys.add("START_TIME");
        this.headerKeys.add("END_TIME");
        this.headerKeys.add("TIME_LIMIT");
        this.headerKeys.add("OPENING");
    }

    /**
     * parseMoveLine needs an exact, case-sensitive match. The two ILLEGAL_ACTION forms keep their
     * sign as part of the word.
     */
    protected void initTerminationKeys() {
        this.terminationKeys.add("TORYO");
        this.terminationKeys.add("CHUDAN");
        this.terminationKeys.add("SENNICHITE");
        this.terminationKeys.add("TIME_UP");
        this.terminationKeys.add("ILLEGAL_MOVE");
        this.terminationKeys.add("+ILLEGAL_ACTION");
        this.terminationKeys.add("-ILLEGAL_ACTION");
        this.terminationKeys.add("JISHOGI");
        this.terminationKeys.add("KACHI");
        this.terminationKeys.add("HIKIWAKE");
        this.terminationKeys.add("MATTA");
        this.terminationKeys.add("TSUMI");
        this.terminationKeys.add("FUZUMI");
        this.terminationKeys.add("ERROR");
    }

    /**
     * Starts with 'CurrentHand:n', then one line per entry: a right-aligned 1-based number, a
     * colon and the entry's own text, as in ' 1: ...'. The buffer is reset before each entry so
     * only that entry's output is appended.
     */
    @Override
    public String toString() {
        ByteArrayOutputStream _bOut = new ByteArrayOutputStream();
        PrintStream _stdout = new PrintStream(_bOut);
        _stdout.printf("CurrentHand:%d\n", this.currentHand);
        String _result = _bOut.toString();
        Iterator _iterator = this.moves.iterator();
        int _i = 1;

        while(_iterator.hasNext()) {
            _bOut.reset();
            KifuEntry _aEntry = (KifuEntry) _iterator.next();
            _stdout.printf("%2d: %s\n", _i, _aEntry);
            _result = _result + _bOut.toString();
            ++_i;
        }

        return _result;
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the original throwable leaves unchanged.
        // The RuntimeException return type lets a caller write throw rethrowUnchecked(...) as the
        // last statement.
        throw (T) thrown;
    }
}
