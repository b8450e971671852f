package com.torbedor.iReader.account;

/** Receives the reading experience: loaded data, or loadExperience() when none could be had. */
public interface ExpListener {
    void onExperienceLoaded(ExperienceData data);

    void loadExperience();
}
