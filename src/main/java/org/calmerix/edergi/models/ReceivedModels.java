package org.calmerix.edergi.models;

/**
 * Element type of a list that ReceivedFragment declares and never fills.
 */
public class ReceivedModels {
}
