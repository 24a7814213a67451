package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.platform.TestTree;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

/** A fresh tree with system crm and flow module m: pages p1, p2, each with its templet and controller. */
class Fixture {
	static final String S = "crm", M = "m";

	static String start() throws Exception {
		String path = TestTree.start();
		ItemModel sys = new ItemModel();
		sys.setName(S);
		sys.setValue("CRM");
		new SystemBo().saveSystem(sys);
		ConditionModel c = new ConditionModel();
		c.setType("HIDDEN");
		c.setField("system");
		c.setValue(S);
		ViewModel v = new ViewModel();
		v.setCode(M);
		v.setName("Module");
		v.setFlow("Y");
		new ModuleBo().saveModule(new ConditionModel[] { c }, v);
		for (String p : new String[] { "p1", "p2" }) {
			PageModel pm = new PageModel();
			pm.setCode(p);
			pm.setName(p);
			new PageBo().addPage(S, M, pm);
		}
		return path;
	}

	static FieldModel field(String code, String ctrlType) {
		FieldModel f = new FieldModel();
		f.setCode(code);
		f.setName(code);
		f.setCtrlType(ctrlType);
		return f;
	}

	/** The object stored in a file under WEB-INF/config. */
	static Object disk(String path, String file) throws Exception {
		return XmlSerializer.getInstance().fromXMLFile(path + "WEB-INF/config/" + file);
	}

	static ViewModel view(String path) throws Exception {
		return (ViewModel) disk(path, S + "/" + M + "/view.xml");
	}

	/** The keys of an array joined by ",", or null for a null array. */
	static <T> String keys(T[] a, Function<T, String> key) {
		return a == null ? null : Arrays.stream(a).map(key).collect(Collectors.joining(","));
	}
}
