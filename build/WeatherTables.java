// Writes the weather-condition tables src/main/res/raw/weatherback_effects_{owm,wwo}.xls with jxl.
// Run once from the project root, with jxl on the class path:
//   java -cp ~/.m2/repository/net/sourceforge/jexcelapi/jxl/2.6.12/jxl-2.6.12.jar build/WeatherTables.java src/main/res/raw
// Sheet 0, one row per provider condition code (row 0 is a header). Column 0 is the code; columns
// 3 and 5..14 are effect strengths in percent (sunset, thunder, fog, dark, cloud, sun, dust, rain,
// drizzle, ice, snow), read by render2/WeatherVarsFormer; columns 16, 17 and 18 are the description
// in English, Russian and Ukrainian, read by util/AppUtils.getWeatherDescription.
import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds the two condition-code spreadsheets. Each provider table maps a code to a weather kind,
 * and each kind row in KINDS supplies the strengths and descriptions written for that code.
 */
public class WeatherTables {

    // name, en, ru, uk, then sunset thunder fog dark cloud sun dust rain drizzle ice snow
    static final Object[][] KINDS = {
        {"clear", "Clear sky", "Ясно", "Ясно", 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0},
        {"few", "Few clouds", "Малооблачно", "Малохмарно", 0, 0, 0, 0, 25, 80, 0, 0, 0, 0, 0},
        {"partly", "Partly cloudy", "Переменная облачность", "Мінлива хмарність", 0, 0, 0, 0, 50, 60, 0, 0, 0, 0, 0},
        {"cloudy", "Cloudy", "Облачно", "Хмарно", 0, 0, 0, 10, 75, 30, 0, 0, 0, 0, 0},
        {"overcast", "Overcast", "Пасмурно", "Похмуро", 0, 0, 0, 20, 100, 0, 0, 0, 0, 0, 0},
        {"mist", "Mist", "Дымка", "Серпанок", 0, 0, 50, 10, 40, 20, 0, 0, 0, 0, 0},
        {"fog", "Fog", "Туман", "Туман", 0, 0, 100, 20, 40, 0, 0, 0, 0, 0, 0},
        {"haze", "Haze", "Мгла", "Імла", 80, 0, 40, 0, 20, 40, 0, 0, 0, 0, 0},
        {"dust", "Dust", "Пыль", "Пил", 40, 0, 0, 0, 20, 60, 100, 0, 0, 0, 0},
        {"drizzle", "Drizzle", "Морось", "Мряка", 0, 0, 0, 10, 60, 0, 0, 0, 100, 0, 0},
        {"lightrain", "Light rain", "Небольшой дождь", "Невеликий дощ", 0, 0, 0, 20, 70, 0, 0, 40, 60, 0, 0},
        {"rain", "Rain", "Дождь", "Дощ", 0, 0, 0, 30, 85, 0, 0, 80, 0, 0, 0},
        {"heavyrain", "Heavy rain", "Сильный дождь", "Сильний дощ", 0, 0, 0, 40, 100, 0, 0, 100, 0, 0, 0},
        {"freezing", "Freezing rain", "Ледяной дождь", "Крижаний дощ", 0, 0, 0, 30, 85, 0, 0, 30, 0, 80, 0},
        {"sleet", "Sleet", "Мокрый снег", "Мокрий сніг", 0, 0, 0, 30, 85, 0, 0, 20, 0, 40, 60},
        {"lightsnow", "Light snow", "Небольшой снег", "Невеликий сніг", 0, 0, 0, 20, 70, 0, 0, 0, 0, 0, 50},
        {"snow", "Snow", "Снег", "Сніг", 0, 0, 0, 30, 90, 0, 0, 0, 0, 0, 100},
        {"thunder", "Thunderstorm", "Гроза", "Гроза", 0, 100, 0, 40, 100, 0, 0, 80, 0, 0, 0},
        {"lightthunder", "Thunderstorm with light rain", "Гроза с небольшим дождём", "Гроза з невеликим дощем", 0, 80, 0, 30, 90, 0, 0, 0, 60, 0, 0},
        {"snowthunder", "Snow with thunder", "Снег с грозой", "Сніг з грозою", 0, 80, 0, 40, 100, 0, 0, 0, 0, 0, 100},
    };

    // OpenWeatherMap condition codes.
    static final Object[][] OWM = {
        {200, "lightthunder"}, {201, "thunder"}, {202, "thunder"}, {210, "lightthunder"}, {211, "thunder"},
        {212, "thunder"}, {221, "thunder"}, {230, "lightthunder"}, {231, "lightthunder"}, {232, "thunder"},
        {300, "drizzle"}, {301, "drizzle"}, {302, "drizzle"}, {310, "drizzle"}, {311, "drizzle"},
        {312, "lightrain"}, {313, "lightrain"}, {314, "rain"}, {321, "drizzle"},
        {500, "lightrain"}, {501, "rain"}, {502, "heavyrain"}, {503, "heavyrain"}, {504, "heavyrain"},
        {511, "freezing"}, {520, "lightrain"}, {521, "rain"}, {522, "heavyrain"}, {531, "rain"},
        {600, "lightsnow"}, {601, "snow"}, {602, "snow"}, {611, "sleet"}, {612, "sleet"}, {613, "sleet"},
        {615, "sleet"}, {616, "sleet"}, {620, "lightsnow"}, {621, "snow"}, {622, "snow"},
        {701, "mist"}, {711, "haze"}, {721, "haze"}, {731, "dust"}, {741, "fog"}, {751, "dust"},
        {761, "dust"}, {762, "dust"}, {771, "rain"}, {781, "thunder"},
        {800, "clear"}, {801, "few"}, {802, "partly"}, {803, "cloudy"}, {804, "overcast"},
    };

    // WorldWeatherOnline condition codes.
    static final Object[][] WWO = {
        {113, "clear"}, {116, "partly"}, {119, "cloudy"}, {122, "overcast"}, {143, "mist"},
        {176, "lightrain"}, {179, "lightsnow"}, {182, "sleet"}, {185, "freezing"}, {200, "thunder"},
        {227, "snow"}, {230, "snow"}, {248, "fog"}, {260, "fog"}, {263, "drizzle"}, {266, "drizzle"},
        {281, "freezing"}, {284, "freezing"}, {293, "lightrain"}, {296, "lightrain"}, {299, "rain"},
        {302, "rain"}, {305, "heavyrain"}, {308, "heavyrain"}, {311, "freezing"}, {314, "freezing"},
        {317, "sleet"}, {320, "sleet"}, {323, "lightsnow"}, {326, "lightsnow"}, {329, "snow"},
        {332, "snow"}, {335, "snow"}, {338, "snow"}, {350, "freezing"}, {353, "lightrain"},
        {356, "heavyrain"}, {359, "heavyrain"}, {362, "sleet"}, {365, "sleet"}, {368, "lightsnow"},
        {371, "snow"}, {374, "freezing"}, {377, "freezing"}, {386, "lightthunder"}, {389, "thunder"},
        {392, "snowthunder"}, {395, "snowthunder"},
    };

    /**
     * One entry per column 0 to 18; empty strings mark columns 1, 2, 4 and 15, which get no header
     * and stay empty in every row.
     */
    static final String[] HEADERS = {"code", "", "", "sunset", "", "thunder", "fog", "dark", "cloud",
        "sun", "dust", "rain", "drizzle", "ice", "snow", "", "en", "ru", "uk"};
    /**
     * Strength i, at kind index 4 + i, goes to STRENGTH_COLUMNS[i]: sunset to column 3, thunder to
     * 5, and on up to snow at 14.
     */
    static final int[] STRENGTH_COLUMNS = {3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * args[0] is the output directory; both files are written into it, OpenWeatherMap first.
     */
    public static void main(String[] args) throws Exception {
        write(new File(args[0], "weatherback_effects_owm.xls"), OWM);
        write(new File(args[0], "weatherback_effects_wwo.xls"), WWO);
    }

    static void write(File file, Object[][] codes) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(file);
        // The sheet index 0 matches the sheet the readers open.
        WritableSheet sheet = book.createSheet("effects", 0);
        for (int c = 0; c < HEADERS.length; c++) {
            if (!HEADERS[c].isEmpty()) sheet.addCell(new Label(c, 0, HEADERS[c]));
        }
        for (int r = 0; r < codes.length; r++) {
            // Looks up the row's kind; an unknown name throws and stops the run.
            Object[] kind = kind((String) codes[r][1]);
            // Row 0 holds the headers, so code r goes one row lower; e.g. OWM's first entry, 200,
            // lands on row 1.
            int row = r + 1;
            // The code is written as text, not a number; e.g. 200 becomes the label "200".
            sheet.addCell(new Label(0, row, String.valueOf(codes[r][0])));
            for (int i = 0; i < STRENGTH_COLUMNS.length; i++) {
                // For 200 (lightthunder): kind[5] = 80 goes to column 5 (thunder), kind[8] = 90 to
                // column 8 (cloud), kind[12] = 60 to column 12 (drizzle).
                sheet.addCell(new Number(STRENGTH_COLUMNS[i], row, (Integer) kind[4 + i]));
            }
            for (int i = 0; i < 3; i++) {
                // Descriptions at kind indexes 1 to 3 go to columns 16, 17 and 18; e.g. row 1 gets
                // "Thunderstorm with light rain" in column 16.
                sheet.addCell(new Label(16 + i, row, (String) kind[1 + i]));
            }
        }
        // The cells reach the file only on write(); close() then finishes it.
        book.write();
        book.close();
    }

    static Object[] kind(String name) {
        // Linear search by name; the first match is returned.
        for (Object[] kind : KINDS) if (kind[0].equals(name)) return kind;
        // Any name missing from KINDS fails here with that name as the message.
        throw new IllegalArgumentException(name);
    }
}
