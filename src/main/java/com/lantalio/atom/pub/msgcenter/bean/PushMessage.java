/*
 * One message record, carried in the box, by-id and delete responses. Equality and hashCode both
 * use msgid alone, so two records with the same id count as one message in sets and lookups, even
 * if their title or readtype differ.
 */
package com.lantalio.atom.pub.msgcenter.bean;

import com.lantalio.patch.model.response.BaseResult;

public class PushMessage implements BaseResult.BaseData {
	private static final long serialVersionUID = 1L;
//	列表type
	public String type;
//	消息id
	public String msgid;
//	已读还是未读
	public int readtype;
//	标题
	public String title;
//	内容
	public String content;
//	时间
	public String time;
//	链接url
	public String url;
	@Override
	public int hashCode() {
		 final int prime = 31;
		  int result = 1;
		  // A null msgid hashes to 31 * 1 + 0 = 31, and equals treats two null ids as equal, so
		  // the pair stays consistent.
		  result = prime * result + ((msgid == null) ? 0 : msgid.hashCode());
		  return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		  if (obj == null)
			 return false;
		  if (getClass() != obj.getClass())
			 return false;
		  PushMessage other = (PushMessage) obj;
		  if (msgid == null) {
			 if (other.msgid != null)
				 return false;
		  } else if (!msgid.equals(other.msgid))
			 return false;
		  return true;
	}
}
