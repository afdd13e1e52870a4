/*
 * Builds an EvaluationItem whose constructor takes the ShogiGame from the given Clock and creates
 * nine suji-move scorers that all share that game. It also holds a fixed lower and upper count,
 * plus current values that start at those bounds.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.scoring.BackupSujiMove;
import com.obdatra.game.board.scoring.EscapeSujiMove;
import com.obdatra.game.board.scoring.FireSujiMove;
import com.obdatra.game.board.scoring.OffenseIfProfitableSujiMove;
import com.obdatra.game.board.scoring.PasuSujiMove;
import com.obdatra.game.board.scoring.PlaceIfProfitableSujiMove;
import com.obdatra.game.board.scoring.PlaceIfSafeSujiMove;
import com.obdatra.game.board.scoring.PutBetweenBasicSujiMove;
import com.obdatra.game.board.scoring.TakeSujiMove;

public class DynamicBattleOnMasuEvaluator extends EvaluationItem {

	/**
	 * Passed to the base constructor as this item's type name. It is static and not final, so all
	 * instances share it and it can be reassigned.
	 */
	public static String				typeName = "EvaluationItemDynamicBattleOnMasu";

	private FireSujiMove			fireSuji;
	private OffenseIfProfitableSujiMove			offenseIfProfitableSuji;
	private TakeSujiMove			takeSuji;
	private EscapeSujiMove			escapeSuji;
	private BackupSujiMove		backupSuji;
	private PutBetweenBasicSujiMove		putBetweenBasicSuji;
	private PlaceIfSafeSujiMove		placeIfSafeSuji;
	private PlaceIfProfitableSujiMove		placeIfProfitableSuji;
	private PasuSujiMove		pasuSuji;

	private int minCount;
	private int maxCount;
	private int currentMin;
	private int currentMax;

	public DynamicBattleOnMasuEvaluator(Clock game) {
		super(game, typeName);
		// This reads this.game after super returns, so the base constructor must already have
		// stored the Clock.
		ShogiGame rule = this.game.getGame();

		fireSuji = new FireSujiMove(rule);
		offenseIfProfitableSuji = new OffenseIfProfitableSujiMove(rule);
		takeSuji = new TakeSujiMove(rule);
		escapeSuji = new EscapeSujiMove(rule);
		backupSuji = new BackupSujiMove(rule);
		putBetweenBasicSuji = new PutBetweenBasicSujiMove(rule);
		placeIfSafeSuji = new PlaceIfSafeSujiMove(rule);
		placeIfProfitableSuji = new PlaceIfProfitableSujiMove(rule);
		pasuSuji = new PasuSujiMove(rule);
		// The current bounds start equal to the fixed minimum 5 and maximum 20000, so currentMin
		// is at most currentMax right after construction.
		this.minCount = 5;
		this.maxCount = 20000;
		this.currentMin = minCount;
		this.currentMax = maxCount;
	}


}
