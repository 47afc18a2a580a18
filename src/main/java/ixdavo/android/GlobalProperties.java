/*
 * Application subclass that holds values shared by all activities: the year, the cofradia and the
 * weather forecast sit in static fields behind static getters and setters, so any class can reach
 * them without a Context. The activarEventos flag is an instance field instead. The static values
 * are null until they are set and last as long as the process.
 */
package ixdavo.android;

import android.app.Application;

import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.PronosticoMeteorologico;

/**
 * Clase que contiene las variables globales a todas las actividades de la
 * aplicación.
 */
public class GlobalProperties extends Application {

    private static Anho anho;
    private static Cofradia cofradia;
    private static PronosticoMeteorologico pronostico;

    /**
     * Not static, so it is reached through the Application instance; it is false until it is set.
     */
    private boolean activarEventos;

    public static Anho getAnho() {
        return anho;
    }

    public static void setAnho(Anho anhito) {
        anho = anhito;
    }

    public static Cofradia getCofradia() {
        return cofradia;
    }

    public static void setCofradia(Cofradia micofradia) {
        cofradia = micofradia;
    }

    public boolean isActivarEventos() {
        return this.activarEventos;
    }

    public void setActivarEventos(boolean activarEventos) {
        this.activarEventos = activarEventos;
    }

    public static PronosticoMeteorologico getPronostico() {
        return pronostico;
    }

    public static void setPronostico(PronosticoMeteorologico pronosticoMeteo) {
        pronostico = pronosticoMeteo;
    }
}
