/*
 * Wraps a list of InformationTypeModel entries under one list field.
 */
package app.ym.com.network.model

class InforMationType(val list:ArrayList<InformationTypeModel>)
