/**
 * Holds the user-interface texts as static strings that stay null until load runs; load calls
 * assignStrings, which sets every field. Command labels, the NameForm name field and ScoreEntry's
 * default name read these fields in field initializers. For that reason Reversi calls load in its
 * constructor, before any screen is built; an object created earlier would read null.
 */
class LocalizedStrings {

    public static String startText;
    public static String exitText;
    public static String helpText;
    public static String okText;
    public static String cancelText;
    public static String resultsText;
    public static String highScoreText;
    public static String newResultText;
    public static String defaultName;
    public static String nameLabel;
    public static String goalText;

    public static void load() {

        assignStrings();
    }
    private static void assignStrings() {

         startText = "Nachat'";

         exitText = "Vykhod";

        helpText = "Spravka";

         okText = "OK";

         cancelText = "Otmenit'";

         resultsText = "Rezul'taty";

         highScoreText = "HighScore";

         newResultText = "Novyi rezul'tat";

         defaultName = "noname";

         nameLabel = "Imya";

         goalText = "Cel' igry: zakhvatit' bol'she kletok chem protivnik. Peremeschaites' po polyu klavishami 'vverkh', 'vniz', 'vpravo', 'vlevo', a takzhe 6, 8, 4, 2. Stav'te novuyu fishku klavishei 5. Khod vozmozhen tol'ko cherez fishku ili fishki protivnika po verticali, gorizontali i dialonali. Pri etom vse fishki protivnika, kotorye nakhodyatsya mezhdu dvumya vashimi menyauyt svoi cvet na protivipolozhnyi i stanovyatsya Vashimi.";
    }
}
