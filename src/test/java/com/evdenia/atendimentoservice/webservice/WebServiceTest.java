/*
 * Gives WebService.count a file URI holding a prepared answer, so no server is needed, and records
 * the handler messages after an idle of the main looper. The md5 test checks a fixed digest.
 */
package com.evdenia.atendimentoservice.webservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WebService.count posts the count that the answer holds to its handler; md5. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private final List<Message> mensagens = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because Android recycles the original after handleMessage
			// returns.
			mensagens.add(Message.obtain(msg));
		}
	};

	@Test
	public void countEnviaOTotalSemResultadosOuFalha() throws Exception {
		conta("{\"REGISTROS\": 3}");
		assertEquals(WebService.OPERATION_COUNT, mensagens.get(0).arg1);
		assertEquals(3, mensagens.get(0).obj);

		mensagens.clear();
		conta("{\"REGISTROS\": 0}");
		// A zero count must produce exactly one message, OPERATION_WITHOUT_RESULTS, and no count.
		assertEquals(1, mensagens.size());
		assertEquals(WebService.OPERATION_WITHOUT_RESULTS, mensagens.get(0).arg1);

		mensagens.clear();
		// An answer that is not JSON must produce OPERATION_FAILED.
		conta("sem registros");
		assertEquals(WebService.OPERATION_FAILED, mensagens.get(0).arg1);
	}

	@Test
	public void md5TemSempre32Digitos() {
		// The expected digest starts with 0, so this checks that the leading zero is kept and that
		// the result is 32 hex digits.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", WebService.md5("a"));
	}

	private void conta(String resposta) throws Exception {
		File arquivo = File.createTempFile("count", ".json");
		Files.write(arquivo.toPath(), resposta.getBytes("UTF-8"));
		new WebService(handler).count(arquivo.toURI().toString());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
