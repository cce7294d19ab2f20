/*
 * Groups the fixtures for one week number and renders them as a JSON string built by
 * concatenation, with every value, numbers included, written as a quoted string.
 */
package uk.co.elbevia.wcc2018.entities;

import java.util.ArrayList;

public class FixtureList {


    private int weekNumber;
    private ArrayList<Fixture> fixtureArrayList;

    public FixtureList()
    {

    }

    public FixtureList(int weekNumber, ArrayList<Fixture> fixtures)
    {
        setFixtureArrayList(fixtures);
        setWeekNumber(weekNumber);
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public ArrayList<Fixture> getFixtureArrayList() {
        return fixtureArrayList;
    }

    public void setFixtureArrayList(ArrayList<Fixture> fixtureArrayList) {
        this.fixtureArrayList = fixtureArrayList;
    }

    /**
     * A list must be set first: the no-argument constructor leaves it null, and the for-each loop
     * would then throw NullPointerException. An empty list for week 3 gives { "week": "3",
     * "fixtures": [  ] }.
     */
    public String getFixtureListJSON(){
        String fixtureListJSON = "";
        fixtureListJSON = "{ \"week\": \"" + this.weekNumber + "\", \"fixtures\": [ ";
        int i = 0;
        for(Fixture fixture:this.fixtureArrayList){
            // The counter i puts a comma before every fixture except the first, so commas fall
            // only between entries.
            if(i != 0){
                fixtureListJSON += ", ";
            }

            // A fixture without a summary UUID gets an empty summaryId, and its date is written
            // under the key "fixture" using getFormattedDate.
            String summaryId = "";
            if(fixture.getSummary() != null && fixture.getSummary().getUuid() != null){
                summaryId = fixture.getSummary().getUuid().toString();
            }

            fixtureListJSON += " { \"fixtureNumber\": \"" + fixture.getFixtureNumber() + "\", \"homeTeam\": \"" + fixture.getHomeTeam() +
                    "\",  \"awayTeam\": \"" + fixture.getAwayTeam() +
                    "\",  \"result\": \"" + fixture.getResult() +
                    "\",  \"summaryId\": \"" + summaryId +
                    "\",  \"venue\": \"" + fixture.getVenue() +
                    "\",  \"fixture\": \"" + fixture.getFormattedDate() +
                    "\" } ";
            i++;
        }
        fixtureListJSON += " ] } ";

        return fixtureListJSON;
    }

}
