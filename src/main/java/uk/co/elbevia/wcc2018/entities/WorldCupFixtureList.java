/*
 * Holds a list of WorldCupFixture objects with a week number and renders them as JSON text built
 * by string concatenation. The week and every fixture field, numbers included, are written as
 * quoted strings.
 */
package uk.co.elbevia.wcc2018.entities;

import java.util.ArrayList;

public class WorldCupFixtureList extends FixtureList {

    private int weekNumber;
    private ArrayList<WorldCupFixture> fixtureArrayList;

    public WorldCupFixtureList(int weekNum, ArrayList<WorldCupFixture> fixtures) {
        setWorldCupFixtureArrayList(fixtures);
        setWeekNumber(weekNum);
    }

    public ArrayList<WorldCupFixture> getWorldCupFixtureArrayList() {
        return fixtureArrayList;
    }
    public void setWorldCupFixtureArrayList(ArrayList<WorldCupFixture> fixtureArrayList) {
        this.fixtureArrayList = fixtureArrayList;
    }


    @Override
    public String getFixtureListJSON() {
        // count++ != 0 is false only for the first fixture, so a comma goes before every later
        // one. Two fixtures give "{ ... }, { ... }", and an empty list gives an empty fixtures
        // array.
        int count = 0;
        String fixturelist = "{ \"week\": \"" + getWeekNumber() + "\",";
        fixturelist += " \"fixtures\": [ ";

        for (Fixture fxtr : fixtureArrayList) {
            if (count++ != 0) {
                fixturelist += ", ";
            }
            // summaryId becomes an empty string when the fixture has no summary or its summary has
            // no UUID. The fixture value comes from getFormattedDate.
            fixturelist += " { \"fixtureNumber\": \"" + fxtr.getFixtureNumber() + "\", " +
                    "\"homeTeam\": \"" + fxtr.getHomeTeam() + "\", " +
                    " \"awayTeam\": \"" + fxtr.getAwayTeam() + "\", " +
                    " \"result\": \"" + fxtr.getResult() + "\", " +
                    " \"summaryId\": \"" + ((fxtr.getSummary() == null) ? "" : (fxtr.getSummary().getUuid() == null) ? "" : fxtr.getSummary().getUuid().toString()) + "\", " +
                    " \"venue\": \"" + fxtr.getVenue() + "\", " +
                    " \"fixture\": \"" + fxtr.getFormattedDate() + "\" } ";
        }

        fixturelist += " ] } ";

        return fixturelist;
    }
}
