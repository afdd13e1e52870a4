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

	public static String				typeName = "EvaluationItemDynamicBattleOnMasu";

	private FireSujiMove			masuCounter;
	private OffenseIfProfitableSujiMove			komaCounter;
	private TakeSujiMove			valueCalculator;
	private EscapeSujiMove			bonusCalculator;
	private BackupSujiMove		pieceCounter;
	private PutBetweenBasicSujiMove		masuScorer;
	private PlaceIfSafeSujiMove		workScorer;
	private PlaceIfProfitableSujiMove		standScorer;
	private PasuSujiMove		boardScorer;

	private int minCount;
	private int maxCount;
	private int currentMin;
	private int currentMax;

	public DynamicBattleOnMasuEvaluator(Clock game) {
		super(game, typeName);
		ShogiGame rule = this.game.getGame();

		masuCounter = new FireSujiMove(rule);
		komaCounter = new OffenseIfProfitableSujiMove(rule);
		valueCalculator = new TakeSujiMove(rule);
		bonusCalculator = new EscapeSujiMove(rule);
		pieceCounter = new BackupSujiMove(rule);
		masuScorer = new PutBetweenBasicSujiMove(rule);
		workScorer = new PlaceIfSafeSujiMove(rule);
		standScorer = new PlaceIfProfitableSujiMove(rule);
		boardScorer = new PasuSujiMove(rule);
		this.minCount = 5;
		this.maxCount = 20000;
		this.currentMin = minCount;
		this.currentMax = maxCount;
	}


}
