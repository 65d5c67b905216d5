/*
 * Declares the input given to a validator, which holds only the map model to check.
 */
package jp.drarelor.inkpod.pi.model;

public interface ValidationRequest {

    public PMapModel getModel();

}
