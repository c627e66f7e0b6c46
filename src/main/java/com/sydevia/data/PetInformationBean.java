/*
 * Serializable holder of a pet's profile, with every field kept as a string, including weight and
 * age.
 */
package com.sydevia.data;

import java.io.Serializable;

/** The pet's profile. */
public class PetInformationBean implements Serializable {
    public String petName;
    public String petSex;
    public String petWeight;
    public String petAge;
    public String petVarieties;
    public String petFeatures;
    public String petPhotoPath;
}
