package com.ems.competency.model.patientencounter;

/**
 * One entry of the specialty/GetSubSpecialty reply. The reply is parsed into a list of these and
 * then discarded, so no field is read.
 */
public class GetSubSpeciality {

    public GetSubSpeciality() {
    }
}
