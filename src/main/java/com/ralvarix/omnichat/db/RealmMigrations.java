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
        // Every step in migrate is gated on this number. Raising it needs a matching step keyed to
        // the new version, or stores will record the new version without changing their schema.
        final int realmVersion = context.getResources().getInteger(R.integer.realm_db_version);
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // The resource name gets a .realm suffix.
        final String fileName = context.getString(R.string.realm_db_name) + ".realm";
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalArgumentException("A non-empty filename must be provided");
        }
        builder.a = fileName;
        // A negative version is rejected before it is used.
        if (realmVersion < 0) {
            throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + realmVersion);
        }
        builder.b = realmVersion;

        builder.c = new RealmMigrations();
        final RealmConfiguration realmConfig = builder.a();
        Realm.b(realmConfig);
        Realm.a(realmConfig);
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema realmSchema = realm.g;

        /**
         * Jeder Schritt läuft, wenn die installierte Version älter ist;
         * ältere Installationen durchlaufen alle folgenden Schritte nacheinander.
         */
        if (oldVersion < 1L) {
            // Schema names come from getSimpleName, so renaming a model class changes the schema
            // it refers to. The field name strings must match the model fields exactly.
            RealmObjectSchema scheduleExt = realmSchema.a(TrainScheduleExtension.class.getSimpleName());
            scheduleExt.a("hours", int.class);
            scheduleExt.a("totalInSec", long.class);

            RealmObjectSchema travelDurationExt = realmSchema.a(TravelDuration.class.getSimpleName());
            travelDurationExt.a("hours", int.class);
            travelDurationExt.a("totalInSec", long.class);

            realmSchema.c(City.class.getSimpleName());
            realmSchema.b(City.class.getSimpleName())
                    .a("id", int.class)
                    .a("trainCode", String.class)
                    .a("trainName", String.class)
                    .a("trainEName", String.class)
                    .a("shotEName", String.class)
                    .a("provinceName", String.class)
                    .a("cityId", String.class)
                    .a("cityName", String.class)
                    .a("isHotCity", boolean.class)
                    .a("isHistoryCity", boolean.class)
                    .a("isSelectedCity", boolean.class)
                    .a("date", String.class);
        }
        if (oldVersion < 2L) {
            realmSchema.b(FlightCity.class.getSimpleName())
                    .a("id", int.class)
                    .a("flightCode", String.class)
                    .a("flightName", String.class)
                    .a("flightEName", String.class)
                    .a("shotEName", String.class)
                    .a("provinceName", String.class)
                    .a("cityId", String.class)
                    .a("cityName", String.class)
                    .a("isHistoryCity", boolean.class)
                    .a("isSelectedCity", boolean.class)
                    .a("date", String.class);

            realmSchema.b(FlightHistory.class.getSimpleName())
                    .a("mUserId", String.class)
                    .a("mFromFlightCode", String.class)
                    .a("mFromFlightName", String.class)
                    .a("mToFlightCode", String.class)
                    .a("mToFlightName", String.class)
                    .a("mStrSaveHistory", String.class);
        }

        // Version 3 adds the info field to Seat.
        if (oldVersion < 3L) {
            realmSchema.a(Seat.class.getSimpleName())
                    .a("info", String.class);
        }
    }
}
