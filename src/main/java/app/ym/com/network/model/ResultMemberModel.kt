/*
 * Pairs a list of MemberAdvModel entries with a message string.
 */
package app.ym.com.network.model

import java.util.ArrayList

class ResultMemberModel(val list:ArrayList<MemberAdvModel>, val message: String) {

}
