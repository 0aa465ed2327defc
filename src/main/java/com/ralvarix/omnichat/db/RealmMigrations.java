/*
 * Configures Realm as the app's default database and upgrades older stored schemas one step at a
 * time. configureRealm reads the file name and schema version from resources and installs this
 * class as the migration. It then opens and closes one instance, so any pending migration runs
 * during configuration rather than on a later first use. migrate applies, in ascending order, each
 * versioned step whose number is above the installed version.
 */
package com.ralvarix.omnichat.db;

import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainScheduleExtension;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TravelDuration;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realm-Migrations-Handler.
 */

public class RealmMigrations implements RealmMigration {

    /**
     * Alle Versionen von unseren Änderungen und Migrationen werden hier akkumuliert.
     *
     * Version 1 -
     *      - Fügte zwei Klassen Felder hinzu für die Anzeige von Reisezeit.
     *      - Legte die Klasse für die Datenspeicherung der Zugcity neu an.
     * Version 2 -
     *      - Fügte zwei Klassen hinzu für Speichern Flight Stadt und Speicherung von Historie.
     * Version 3 -
     *      - Fügte ein neues Feld hinzu.
     */
    public static void configureRealm(Context context) {
        // This resource value must be raised together with each new step in migrate; Realm calls
        // migrate only when the stored version is lower than this one.
        final int realmVersion = context.getResources().getInteger(R.integer.realm_db_version);
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        final String fileName = context.getString(R.string.realm_db_name) + ".realm";
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalArgumentException("A non-empty filename must be provided");
        }
        builder.name(fileName);
        // A negative resource value stops configuration with an exception before Realm is reached.
        if (realmVersion < 0) {
            throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + realmVersion);
        }
        builder.schemaVersion(realmVersion);

        builder.migration(new RealmMigrations());
        final RealmConfiguration realmConfig = builder.build();
        Realm.setDefaultConfiguration(realmConfig);
        // Opening once here triggers any needed migration. Closing right away releases that
        // instance, while the default configuration stays set for later opens.
        Realm.getInstance(realmConfig).close();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema realmSchema = realm.getSchema();

        /**
         * Jeder Schritt läuft, wenn die installierte Version älter ist;
         * ältere Installationen durchlaufen alle folgenden Schritte nacheinander.
         */
        if (oldVersion < 1L) {
            // Schemas are looked up by the simple class name, so the names used here follow the
            // Java model class names.
            RealmObjectSchema scheduleExt = realmSchema.get(TrainScheduleExtension.class.getSimpleName());
            scheduleExt.addField("hours", int.class);
            scheduleExt.addField("totalInSec", long.class);

            RealmObjectSchema travelDurationExt = realmSchema.get(TravelDuration.class.getSimpleName());
            travelDurationExt.addField("hours", int.class);
            travelDurationExt.addField("totalInSec", long.class);

            // City is dropped and recreated rather than altered, so any City objects stored before
            // this step are lost.
            realmSchema.remove(City.class.getSimpleName());
            realmSchema.create(City.class.getSimpleName())
                    .addField("id", int.class)
                    .addField("trainCode", String.class)
                    .addField("trainName", String.class)
                    .addField("trainEName", String.class)
                    .addField("shotEName", String.class)
                    .addField("provinceName", String.class)
                    .addField("cityId", String.class)
                    .addField("cityName", String.class)
                    .addField("isHotCity", boolean.class)
                    .addField("isHistoryCity", boolean.class)
                    .addField("isSelectedCity", boolean.class)
                    .addField("date", String.class);
        }
        // An install at version 0 runs this block after the one above, while an install at version
        // 1 starts here. For example, oldVersion 1 with newVersion 3 runs only the version 2 and
        // version 3 steps.
        if (oldVersion < 2L) {
            realmSchema.create(FlightCity.class.getSimpleName())
                    .addField("id", int.class)
                    .addField("flightCode", String.class)
                    .addField("flightName", String.class)
                    .addField("flightEName", String.class)
                    .addField("shotEName", String.class)
                    .addField("provinceName", String.class)
                    .addField("cityId", String.class)
                    .addField("cityName", String.class)
                    .addField("isHistoryCity", boolean.class)
                    .addField("isSelectedCity", boolean.class)
                    .addField("date", String.class);

            realmSchema.create(FlightHistory.class.getSimpleName())
                    .addField("mUserId", String.class)
                    .addField("mFromFlightCode", String.class)
                    .addField("mFromFlightName", String.class)
                    .addField("mToFlightCode", String.class)
                    .addField("mToFlightName", String.class)
                    .addField("mStrSaveHistory", String.class);
        }

        // Adds a string field to the existing Seat schema; Seat objects already stored have no
        // value in it.
        if (oldVersion < 3L) {
            realmSchema.get(Seat.class.getSimpleName())
                    .addField("info", String.class);
        }
    }
}
