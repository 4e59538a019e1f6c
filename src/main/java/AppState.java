/**
 * Holds app-wide statics: the MIDlet, main menu, user store, high-score table and player name.
 */
class AppState {

	public static Reversi midlet;
    public static MainMenu mainMenu;
	public static ScoreStore userStore = new ScoreStore("bg-user1");
	public static HighScoreTable highScores = new HighScoreTable("bg-s4");
	public static String playerName = "noname";
}
